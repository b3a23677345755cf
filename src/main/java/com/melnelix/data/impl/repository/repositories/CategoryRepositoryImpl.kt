/*
 * Serves category reads from the local category DAO, either as one-shot suspend queries or as
 * Flows, and hands remote fetching to fetchCategoriesBody. getCategories and getCategoriesFlow
 * apply the same rule to pick one of four DAO queries, depending on which filter lists are empty.
 * fetchCategories moves to the injected IO dispatcher and passes this repository along, so its
 * public service and DAO properties are reachable from there.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.CategoryDao
import com.melnelix.data.impl.local.db.daos.relationships.CategoryMediaDao
import com.melnelix.data.impl.remote.services.CategoryService
import com.melnelix.data.models.Category
import com.melnelix.data.models.SessionUser
import com.melnelix.data.repositories.CategoryRepository

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class CategoryRepositoryImpl @Inject constructor(

    val categoryDao: CategoryDao,
    val categoryService: CategoryService,
    val categoryMediaDao: CategoryMediaDao,

    private val ioDispatcher: CoroutineDispatcher,
): CategoryRepository {

    override suspend fun getCategory(categoryId: Int): Category? {
        return categoryDao.getCategory(categoryId)
    }

    override fun getCategoryFlow(categoryId: Int): Flow<Category?> {
        return categoryDao.getCategoryFlow(categoryId)
    }

    override suspend fun getCategories(
        contentGroupIds: List<Int>,
        parentCategoryIds: List<Int>,
    ): List<Category> {
        // The emptiness of the two lists chooses the query. For example, contentGroupIds=[3] with
        // parentCategoryIds=[] calls getContentGroupCategories([3]), [] with [7] calls
        // getSubCategories([7]), and two empty lists return every category rather than none.
        return when {
            contentGroupIds.isNotEmpty() && parentCategoryIds.isNotEmpty() -> {
                return categoryDao.getCategories(contentGroupIds, parentCategoryIds)
            }
            contentGroupIds.isNotEmpty() -> categoryDao.getContentGroupCategories(contentGroupIds)
            parentCategoryIds.isNotEmpty() -> categoryDao.getSubCategories(parentCategoryIds)
            else -> categoryDao.getAllCategories()
        }
    }

    override fun getCategoriesFlow(
        contentGroupIds: List<Int>,
        parentCategoryIds: List<Int>,
    ): Flow<List<Category>> {
        // This mirrors the selection in getCategories, so a one-shot read and an observed stream
        // with the same arguments query the same rows.
        return when {
            contentGroupIds.isNotEmpty() && parentCategoryIds.isNotEmpty() -> {
                categoryDao.getCategoriesFlow(contentGroupIds, parentCategoryIds)
            }
            contentGroupIds.isNotEmpty() -> categoryDao.getContentGroupCategoriesFlow(contentGroupIds)
            parentCategoryIds.isNotEmpty() -> categoryDao.getSubCategoriesFlow(parentCategoryIds)
            else -> categoryDao.getAllCategoriesFlow()
        }
    }

    /**
     * Categories are looked up by the collection's UUID rather than by content group or parent
     * category.
     */
    override fun getCollectionCategoriesFlow(
        collectionId: UUID
    ): Flow<List<Category>> {
        return categoryDao.getCollectionCategoriesFlow(collectionId)
    }

    /**
     * The map pairs each content group id with the session user to fetch it for, so different
     * groups can be fetched under different users in a single call.
     */
    override suspend fun fetchCategories(
        contentGroupIdsWithSessionUsers: Map<Int, SessionUser>,
    ): List<Category> = withContext(ioDispatcher) {
        fetchCategoriesBody(
            contentGroupIdsWithSessionUsers = contentGroupIdsWithSessionUsers,
            repository = this@CategoryRepositoryImpl,
        )
    }
}
