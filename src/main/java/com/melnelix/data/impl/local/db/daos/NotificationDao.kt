/*
 * Stores notifications: a Flow of all of them newest first, a viewed flag and a delete per user.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.NotificationEntity
import kotlinx.coroutines.flow.Flow

/**
 * getNotificationsFlow does not filter by user, while deleteUserNotifications does.
 */
@Dao
interface NotificationDao : BaseDao<NotificationEntity> {
    /**
     * Newest first.
     */
    @Query("SELECT * FROM notification_table ORDER BY sent_on DESC")
    fun getNotificationsFlow(): Flow<List<NotificationEntity>>

    /**
     * Marking an already viewed or unknown notification changes nothing.
     */
    @Query("UPDATE notification_table SET viewed = 1 WHERE notification_id = :notificationId")
    suspend fun setViewed(notificationId: Int)

    /**
     * Removes only the rows whose user_id_fk matches.
     */
    @Query("DELETE FROM notification_table WHERE user_id_fk = :userId")
    suspend fun deleteUserNotifications(userId: Int)
}
