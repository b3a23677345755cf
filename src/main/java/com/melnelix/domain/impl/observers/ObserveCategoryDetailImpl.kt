/*
 * Builds a live tree of category details from repository flows. createFlow follows the requested
 * category and, each time it emits, switches to a detail flow for its current value, so a changed
 * parent id re-targets the parent flow. getDetailFlow recurses into subcategories and passes the
 * enclosing category as each child's parent. At each level it combines parent, subcategories,
 * medias with user flags and collections into one CategoryDetailImpl. A level emits only after all
 * of its inner flows have emitted at least once.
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
import com.melnelix.domain.models.CategoryDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * subCategories is null when not resolved; medias are MediaDetails with their tags and basket and favorites flags.
 */
data class CategoryDetailImpl(
    private val category: Category,
    override val parentCategory: Category?,
    override val subCategories: List<Category>?,
    override val medias: List<Media>,
    override val collections: List<Collection>,
) : CategoryDetail, Category by category

/**
 * The category with its parent, medias and collections, and observeCategoryDepth levels of
 * subcategories, each with its own. The collections are given as stored, so observeCollectionDepth
 * is not used here.
 */
class ObserveCategoryDetailImpl @Inject constructor(
    private val categoryRepository: CategoryRepository,
    private val collectionRepository: CollectionRepository,
    private val mediaRepository: MediaRepository,
    private val tagRepository: TagRepository,
    private val sessionRepository: SessionRepository,
) : ObserveCategoryDetail() {

    /**
     * A missing category gives a single null. flatMapLatest cancels the tree built for the
     * previous category value when a new one arrives. A null parentID gives a parent flow of one
     * null.
     */
    override fun createFlow(params: Params): Flow<CategoryDetail?> =
        categoryRepository.getCategoryFlow(params.categoryId).flatMapLatest { category ->
            if (category == null) flowOf(null)
            else getDetailFlow(
                category,
                category.parentID?.let { categoryRepository.getCategoryFlow(it) } ?: flowOf(null),
                params.observeCategoryDepth,
            )
        }

    /**
     * depth counts the subcategory levels still to resolve. With depth 2 the category, its
     * children and its grandchildren are resolved, and the grandchildren get subCategories null
     * because they reach depth 0.
     */
    private fun getDetailFlow(category: Category, parentFlow: Flow<Category?>, depth: Int): Flow<CategoryDetail> {
        val subCategoriesFlow = if (depth > 0) {
            // A category without children maps to an empty list, which combineAll turns into one
            // emitted empty list, so the combine below is not held back.
            categoryRepository.getCategoriesFlow(emptyList(), listOf(category.id)).flatMapLatest { subCategories ->
                subCategories.map { getDetailFlow(it, flowOf(category), depth - 1) }.combineAll()
            }
        } else flowOf(null)
        // combine waits for a first value from each of the four flows, then emits a new detail
        // whenever any one of them changes.
        return combine(
            parentFlow,
            subCategoriesFlow,
            mediaRepository.getCategoryMediasFlow(category.id).withUserLists(mediaRepository, tagRepository, sessionRepository),
            collectionRepository.getCategoryCollectionsFlow(category.id),
        ) { parent, subCategories, medias, collections ->
            CategoryDetailImpl(category, parent, subCategories, medias, collections)
        }
    }
}
