package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.relationships.MediaEmailTemplateCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaTagCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface MediaDao : BaseDao<MediaEntity> {
    @Query("SELECT * FROM media_table WHERE media_id = :mediaId")
    suspend fun getMedia(mediaId: Int): MediaEntity?

    @Query("SELECT * FROM media_table WHERE media_id = :mediaId")
    fun getMediaFlow(mediaId: Int): Flow<MediaEntity?>

    /**
     * Ids without a stored media are skipped.
     */
    @Query("SELECT * FROM media_table WHERE media_id IN (:mediaIds)")
    suspend fun getMedias(mediaIds: List<Int>): List<MediaEntity>

    @Query("SELECT * FROM media_table WHERE media_id IN (:mediaIds)")
    fun getMediasFlow(mediaIds: List<Int>): Flow<List<MediaEntity>>

    /**
     * The medias of a content group whose name contains query, ignoring ASCII case.
     */
    @Query(
        """SELECT DISTINCT m.* FROM media_table m INNER JOIN category_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.content_group_id = :contentGroupId AND m.name LIKE '%' || :query || '%' ORDER BY m.name COLLATE NOCASE"""
    )
    suspend fun searchMedias(contentGroupId: Int, query: String): List<MediaEntity>

    /**
     * The medias of a content group that have any of the tags.
     */
    @Query(
        """SELECT DISTINCT m.* FROM media_table m INNER JOIN category_media_cross_ref r ON r.media_id = m.media_id
        INNER JOIN media_tag_cross_ref t ON t.media_id = m.media_id
        WHERE r.content_group_id = :contentGroupId AND t.tag_id IN (:tagIds) ORDER BY m.name COLLATE NOCASE"""
    )
    suspend fun getTagMedias(contentGroupId: Int, tagIds: List<Int>): List<MediaEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTagCrossRefs(crossRefs: List<MediaTagCrossRef>)

    @Query("DELETE FROM media_tag_cross_ref WHERE media_id IN (:mediaIds)")
    suspend fun deleteTagCrossRefs(mediaIds: List<Int>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmailTemplateCrossRefs(crossRefs: List<MediaEmailTemplateCrossRef>)

    /**
     * The medias whose file has a download recorded for the user.
     */
    @Query(
        """SELECT m.* FROM media_table m WHERE EXISTS (SELECT 1 FROM download_record_table d
        WHERE d.user_id_fk = :userId AND instr(m.file_record, '"downloadUrl":"' || d.url || '"') > 0) ORDER BY m.name COLLATE NOCASE"""
    )
    fun getDownloadedMediasFlow(userId: Int): Flow<List<MediaEntity>>

    /**
     * Removes the medias of the account that are in no category any more.
     */
    @Query("DELETE FROM media_table WHERE account_id_fk = :accountId AND media_id NOT IN (SELECT media_id FROM category_media_cross_ref)")
    suspend fun deleteUnlinkedMedias(accountId: Int)
}
