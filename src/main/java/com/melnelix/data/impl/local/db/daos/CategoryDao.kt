/*
 * Room queries over the category table: single categories by id, lists filtered by content group,
 * parent or collection, and a bulk delete per content group. Most reads come in two forms with the
 * same SQL. The suspend form returns once. The Flow form emits again whenever the table changes.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Lists come in sort order.
 */
@Dao
interface CategoryDao : BaseDao<CategoryEntity> {
    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM category_table WHERE category_id = :categoryId")
    suspend fun getCategory(categoryId: Int): CategoryEntity?

    @Query("SELECT * FROM category_table WHERE category_id = :categoryId")
    fun getCategoryFlow(categoryId: Int): Flow<CategoryEntity?>

    /**
     * Both filters must match: a category is returned only if its group is in contentGroupIds and
     * its parent is in parentCategoryIds. Root categories have a NULL parent_id, which IN never
     * matches, so they are not returned here. An empty list for either argument gives an empty
     * result.
     */
    @Query("SELECT * FROM category_table WHERE group_id_fk IN (:contentGroupIds) AND parent_id IN (:parentCategoryIds) ORDER BY sort")
    suspend fun getCategories(contentGroupIds: List<Int>, parentCategoryIds: List<Int>): List<CategoryEntity>

    /**
     * Same SQL as getCategories, but it emits again on every change to category_table.
     */
    @Query("SELECT * FROM category_table WHERE group_id_fk IN (:contentGroupIds) AND parent_id IN (:parentCategoryIds) ORDER BY sort")
    fun getCategoriesFlow(contentGroupIds: List<Int>, parentCategoryIds: List<Int>): Flow<List<CategoryEntity>>

    /**
     * Includes root and nested categories alike, since parent_id is not filtered.
     */
    @Query("SELECT * FROM category_table WHERE group_id_fk IN (:contentGroupIds) ORDER BY sort")
    suspend fun getContentGroupCategories(contentGroupIds: List<Int>): List<CategoryEntity>

    @Query("SELECT * FROM category_table WHERE group_id_fk IN (:contentGroupIds) ORDER BY sort")
    fun getContentGroupCategoriesFlow(contentGroupIds: List<Int>): Flow<List<CategoryEntity>>

    /**
     * The top categories of a content group, those without a parent.
     */
    @Query("SELECT * FROM category_table WHERE group_id_fk = :contentGroupId AND parent_id IS NULL ORDER BY sort")
    fun getRootCategoriesFlow(contentGroupId: Int): Flow<List<CategoryEntity>>

    /**
     * Spans all content groups. Roots never appear because their parent_id is NULL.
     */
    @Query("SELECT * FROM category_table WHERE parent_id IN (:parentCategoryIds) ORDER BY sort")
    suspend fun getSubCategories(parentCategoryIds: List<Int>): List<CategoryEntity>

    @Query("SELECT * FROM category_table WHERE parent_id IN (:parentCategoryIds) ORDER BY sort")
    fun getSubCategoriesFlow(parentCategoryIds: List<Int>): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM category_table ORDER BY sort")
    suspend fun getAllCategories(): List<CategoryEntity>

    @Query("SELECT * FROM category_table ORDER BY sort")
    fun getAllCategoriesFlow(): Flow<List<CategoryEntity>>

    /**
     * The order comes from the link's sort_order, not from the category's own sort column. So one
     * category can sit at different places in different collections.
     */
    @Query(
        """SELECT c.* FROM category_table c INNER JOIN collection_category_cross_ref r ON r.category_id = c.category_id
        WHERE r.collection_id = :collectionId ORDER BY r.sort_order"""
    )
    /**
     * A collection with no category links emits an empty list.
     */
    fun getCollectionCategoriesFlow(collectionId: UUID): Flow<List<CategoryEntity>>

    /**
     * Removes root and nested categories of the group in one statement.
     */
    @Query("DELETE FROM category_table WHERE group_id_fk = :contentGroupId")
    suspend fun deleteContentGroupCategories(contentGroupId: Int)
}
