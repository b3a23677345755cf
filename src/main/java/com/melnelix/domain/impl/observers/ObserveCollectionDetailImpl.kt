/*
 * Observes a collection and, when the requested depth allows, the details of its categories and
 * its medias with user flags. Categories are resolved through ObserveCategoryDetail, so a
 * collection detail nests whole category trees, and each of those trees updates on its own. The
 * depth is read once per createFlow call and limits how deep that nesting goes.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.TagRepository
import com.melnelix.domain.models.CollectionDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import com.melnelix.domain.observers.ObserveCollectionDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Null categories and medias mark a collection that is not resolved beyond itself. A resolved
 * detail always carries lists, which may be empty.
 */
data class CollectionDetailImpl(
    private val collection: Collection,
    override val categories: List<Category>? = null,
    override val medias: List<Media>? = null,
) : CollectionDetail, Collection by collection

/**
 * With a depth above 0 the collection's categories (resolved one level less deep) and medias.
 */
class ObserveCollectionDetailImpl @Inject constructor(
    private val collectionRepository: CollectionRepository,
    private val categoryRepository: CategoryRepository,
    private val mediaRepository: MediaRepository,
    private val tagRepository: TagRepository,
    private val observeCategoryDetail: ObserveCategoryDetail,
    private val sessionRepository: SessionRepository,
) : ObserveCollectionDetail() {

    /**
     * Depth 1 yields categories with no subcategory levels, since each is observed with depth 0.
     * Depth 2 gives each category one level of subcategories.
     */
    override fun createFlow(params: Params): Flow<CollectionDetail?> {
        val depth = params.observeCollectionDepth
        return collectionRepository.getCollectionFlow(params.collectionId).flatMapLatest { collection ->
            when {
                collection == null -> flowOf(null)
                // With no depth left, the detail carries only the collection and emits once for
                // each collection change.
                depth <= 0 -> flowOf(CollectionDetailImpl(collection))
                else -> combine(
                    categoryRepository.getCollectionCategoriesFlow(collection.id).flatMapLatest { categories ->
                        categories.map {
                            // Both depths drop by one. Categories whose detail flow emits null are
                            // dropped by filterNotNull below instead of putting nulls in the list.
                            observeCategoryDetail(ObserveCategoryDetail.Params(it.id, depth - 1, depth - 1))
                        }.combineAll()
                    }.map { it.filterNotNull() },
                    mediaRepository.getCollectionMediasFlow(collection.id).withUserLists(mediaRepository, tagRepository, sessionRepository),
                ) { categories, medias ->
                    CollectionDetailImpl(collection, categories, medias)
                }
            }
        }
    }
}
