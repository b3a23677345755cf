package com.melnelix.data.impl.local.db.daos.relationships

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.daos.BaseDao
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.relationships.UserMediaCrossRef
import kotlinx.coroutines.flow.Flow

/**
 * The user's own media lists (favorites, basket, presentations, seen).
 */
@Dao
interface UserMediaDao : BaseDao<UserMediaCrossRef> {
    @Query(
        """SELECT m.* FROM media_table m INNER JOIN user_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.user_id = :userId AND r.list = :list ORDER BY r.rowid"""
    )
    fun getUserMediasFlow(userId: Int, list: String): Flow<List<MediaEntity>>

    /**
     * The medias of a content group that are not in the user's list, e.g. the new ones with SEEN.
     */
    @Query(
        """SELECT DISTINCT m.* FROM media_table m INNER JOIN category_media_cross_ref r ON r.media_id = m.media_id
        WHERE r.content_group_id = :contentGroupId AND m.media_id NOT IN
        (SELECT media_id FROM user_media_cross_ref WHERE user_id = :userId AND list = :list) ORDER BY m.name COLLATE NOCASE"""
    )
    fun getMediasNotInUserListFlow(userId: Int, list: String, contentGroupId: Int): Flow<List<MediaEntity>>

    @Query("DELETE FROM user_media_cross_ref WHERE user_id = :userId AND list = :list AND media_id IN (:mediaIds)")
    suspend fun deleteUserMedias(userId: Int, list: String, mediaIds: List<Int>)
}

/**
 * Puts the medias in the user's list, or takes them out of it.
 */
suspend fun UserMediaDao.updateUserMedias(userId: Int, list: String, mediaIds: List<Int>, inList: Boolean) =
    if (inList) insert(mediaIds.map { UserMediaCrossRef(userId, list, it) }) else deleteUserMedias(userId, list, mediaIds)
