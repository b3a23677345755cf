package com.melnelix.data.repositories

import com.melnelix.data.models.Notification
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

interface NotificationRepository {
    /**
     * The stored notifications, newest first.
     */
    fun getNotifications(): Flow<List<Notification>>

    /**
     * Fetches and stores the notifications of every user, replacing theirs stored before.
     */
    suspend fun fetchNotifications(sessionUsers: Iterable<SessionUser>): List<Notification>
    suspend fun markNotificationAsViewed(notificationId: Int, sessionUser: SessionUser)
}
