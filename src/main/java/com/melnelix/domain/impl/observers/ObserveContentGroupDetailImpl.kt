/*
 * Observes a content group together with its root categories and its collections, each resolved
 * through the category and collection observers. The two child flows are built once per createFlow
 * call, before the group is read. The group flow switches onto their combination whenever it emits
 * a non-null group. A missing group gives null, and each list stays null when its depth is 0.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.CollectionRepository
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.ExpandedContentGroupParams
import com.melnelix.domain.models.ContentGroupDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import com.melnelix.domain.observers.ObserveCollectionDetail
import com.melnelix.domain.observers.ObserveContentGroupDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * A null list means that part was not resolved; an empty list means it was resolved and has no
 * entries.
 */
data class ContentGroupDetailImpl(
    private val contentGroup: ContentGroup,
    override val categories: List<Category>?,
    override val collections: List<Collection>?,
) : ContentGroupDetail, ContentGroup by contentGroup

/**
 * The group's root categories and its collections, each resolved one level less deep than the
 * group; a depth of 0 leaves that list null.
 */
class ObserveContentGroupDetailImpl @Inject constructor(
    private val contentGroupRepository: ContentGroupRepository,
    private val categoryRepository: CategoryRepository,
    private val collectionRepository: CollectionRepository,
    private val observeCategoryDetail: ObserveCategoryDetail,
    private val observeCollectionDetail: ObserveCollectionDetail,
) : ObserveContentGroupDetail() {

    override fun createFlow(params: Params): Flow<ContentGroupDetail?> {
        val groupId = params.contentGroupId
        val categoryDepth = params.observeCategoryDepth
        val collectionDepth = params.observeCollectionDepth
        // Only categories with no parent are kept, so nested categories appear only under their
        // roots. With categoryDepth 1 the roots are resolved with no subcategory levels.
        val categoriesFlow = if (categoryDepth > 0) {
            categoryRepository.getCategoriesFlow(listOf(groupId), emptyList()).flatMapLatest { categories ->
                categories.filter { it.parentID == null }.map {
                    // The category depth drops by one while the collection depth is passed on
                    // unchanged.
                    observeCategoryDetail(ObserveCategoryDetail.Params(it.id, categoryDepth - 1, collectionDepth))
                }.combineAll()
            }.map { it.filterNotNull() }
        } else flowOf(null)
        // A collectionDepth of 1 gives collections with no categories or medias, because each is
        // observed with depth 0.
        val collectionsFlow = if (collectionDepth > 0) {
            collectionRepository.getContentGroupCollectionsFlow(groupId).flatMapLatest { collections ->
                collections.map {
                    observeCollectionDetail(ObserveCollectionDetail.Params(it.id, collectionDepth - 1))
                }.combineAll()
            }.map { it.filterNotNull() }
        } else flowOf(null)

        // categoriesFlow and collectionsFlow are cold flows, so under flatMapLatest each new group
        // emission subscribes to them again from the start.
        return contentGroupRepository.getExpandedContentGroupFromLocalDb(ExpandedContentGroupParams(groupId))
            .flatMapLatest { group ->
                if (group == null) flowOf(null)
                else combine(categoriesFlow, collectionsFlow) { categories, collections ->
                    ContentGroupDetailImpl(group, categories, collections)
                }
            }
    }
}
