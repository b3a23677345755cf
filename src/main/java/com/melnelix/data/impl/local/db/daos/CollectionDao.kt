/*
 * Room queries for collections and their two link tables, one to medias and one to categories.
 * Medias keep their place in a collection through the link's sort_order, which both
 * getMediaIdsForCollection and getCollectionMediasFlow order by. Writes work per collection: they
 * replace or remove media links, clear all links of one kind, change the name and description, or
 * drop the collection row.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.CollectionEntity
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.relationships.CollectionCategoryCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.CollectionMediaCrossRef
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
interface CollectionDao : BaseDao<CollectionEntity> {
    /**
     * Emits null while no collection has the UUID.
     */
    @Query("SELECT * FROM collection_table WHERE collection_id = :collectionId")
    fun getCollectionFlow(collectionId: UUID): Flow<CollectionEntity?>

    /**
     * NOCASE folds only ASCII letters, so "apple" sorts before "Banana", while accented letters
     * still compare by their stored bytes.
     */
    @Query("SELECT * FROM collection_table WHERE group_id_fk = :contentGroupId ORDER BY name COLLATE NOCASE")
    fun getContentGroupCollectionsFlow(contentGroupId: Int): Flow<List<CollectionEntity>>

    /**
     * Collections are joined through collection_category_cross_ref, so only collections with a
     * link to the category appear.
     */
    @Query(
        """SELECT c.* FROM collection_table c INNER JOIN collection_category_cross_ref r ON r.collection_id = c.collection_id
        WHERE r.category_id = :categoryId ORDER BY c.name COLLATE NOCASE"""
    )
    fun getCategoryCollectionsFlow(categoryId: Int): Flow<List<CollectionEntity>>

    /**
     * Room stores the Boolean as an integer, and 1 stands for true.
     */
    @Query("SELECT collection_id FROM collection_table WHERE account_id_fk = :accountId AND is_shared = 1")
    suspend fun getSharedCollectionIds(accountId: Int): List<UUID>

    /**
     * Reads ids from the links alone, so an id can be returned even if media_table has no such
     * row. getCollectionMediasFlow drops such ids through its inner join.
     */
    @Query("SELECT media_id FROM collection_media_cross_ref WHERE collection_id = :collectionId ORDER BY sort_order")
    suspend fun getMediaIdsForCollection(collectionId: UUID): List<Int>

    @Query(
        """SELECT m.* FROM media_table m INNER JOIN collection_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.collection_id = :collectionId ORDER BY r.sort_order"""
    )
    /**
     * Medias keep the collection's sort_order, not their name order.
     */
    fun getCollectionMediasFlow(collectionId: UUID): Flow<List<MediaEntity>>

    /**
     * REPLACE overwrites a link that has the same key, for example to store a new sort_order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMediaCrossRefs(crossRefs: List<CollectionMediaCrossRef>)

    /**
     * REPLACE overwrites a category link that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategoryCrossRefs(crossRefs: List<CollectionCategoryCrossRef>)

    /**
     * An empty mediaIds list deletes nothing.
     */
    @Query("DELETE FROM collection_media_cross_ref WHERE collection_id = :collectionId AND media_id IN (:mediaIds)")
    suspend fun deleteMediaCrossRefs(collectionId: UUID, mediaIds: List<Int>)

    /**
     * Leaves the collection row and its category links in place.
     */
    @Query("DELETE FROM collection_media_cross_ref WHERE collection_id = :collectionId")
    suspend fun deleteAllMediaCrossRefs(collectionId: UUID)

    /**
     * Leaves the collection row and its media links in place.
     */
    @Query("DELETE FROM collection_category_cross_ref WHERE collection_id = :collectionId")
    suspend fun deleteAllCategoryCrossRefs(collectionId: UUID)

    /**
     * A UUID with no row updates nothing and raises no error.
     */
    @Query("UPDATE collection_table SET name = :name, description = :description WHERE collection_id = :collectionId")
    suspend fun updateCollection(collectionId: UUID, name: String, description: String)

    /**
     * Removes only the collection row; deleteAllMediaCrossRefs and deleteAllCategoryCrossRefs
     * clear its links.
     */
    @Query("DELETE FROM collection_table WHERE collection_id = :collectionId")
    suspend fun deleteCollection(collectionId: UUID)
}
