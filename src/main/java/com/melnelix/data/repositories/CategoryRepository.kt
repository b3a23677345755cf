package com.melnelix.data.repositories

import com.melnelix.data.models.Category
import com.melnelix.data.models.SessionUser

import java.util.UUID

import kotlinx.coroutines.flow.Flow

interface CategoryRepository {
    suspend fun getCategory(categoryId: Int): Category?
    fun getCategoryFlow(categoryId: Int): Flow<Category?>

    /**
     * An empty list means no filter on that dimension.
     */
    suspend fun getCategories(contentGroupIds: List<Int>, parentCategoryIds: List<Int>): List<Category>
    fun getCategoriesFlow(contentGroupIds: List<Int>, parentCategoryIds: List<Int>): Flow<List<Category>>
    fun getCollectionCategoriesFlow(collectionId: UUID): Flow<List<Category>>

    /**
     * Fetches and stores the categories of each content group with the token of its session user.
     */
    suspend fun fetchCategories(contentGroupIdsWithSessionUsers: Map<Int, SessionUser>): List<Category>
}
