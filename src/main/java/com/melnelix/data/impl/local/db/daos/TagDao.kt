/*
 * Room queries for tags: by id, per account, per media through media_tag_cross_ref, a name search,
 * and a delete per account.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.TagEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TagDao : BaseDao<TagEntity> {
    /**
     * Ids without a row are skipped, and the result has no set order.
     */
    @Query("SELECT * FROM tag_table WHERE tag_id IN (:tagIds)")
    suspend fun getTags(tagIds: List<Int>): List<TagEntity>

    /**
     * Names sort ignoring ASCII case only.
     */
    @Query("SELECT * FROM tag_table WHERE account_id_fk = :accountId ORDER BY name COLLATE NOCASE")
    fun getAccountTagsFlow(accountId: Int): Flow<List<TagEntity>>

    /**
     * Joins through media_tag_cross_ref, so only tags linked to the media appear.
     */
    @Query(
        """SELECT t.* FROM tag_table t INNER JOIN media_tag_cross_ref r ON r.tag_id = t.tag_id
        WHERE r.media_id = :mediaId ORDER BY t.name COLLATE NOCASE"""
    )
    /**
     * A media with no tag links emits an empty list.
     */
    fun getMediaTagsFlow(mediaId: Int): Flow<List<TagEntity>>

    /**
     * The account's tags whose name contains query, ignoring ASCII case.
     */
    @Query("SELECT * FROM tag_table WHERE account_id_fk = :accountId AND name LIKE '%' || :query || '%' ORDER BY name COLLATE NOCASE")
    suspend fun searchTags(accountId: Int, query: String): List<TagEntity>

    /**
     * Deletes every tag row of the account.
     */
    @Query("DELETE FROM tag_table WHERE account_id_fk = :accountId")
    suspend fun deleteAccountTags(accountId: Int)
}
