/*
 * Stores notifications per user locally and syncs them with the backend. fetchNotifications
 * replaces each session user's stored notifications with the backend list, asking for the users
 * one after another. markNotificationAsViewed updates the store first and only then tells the
 * backend, so the notifications flow shows the change whatever the request returns.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.NotificationDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.NotificationService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.Notification
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.NotificationRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class NotificationRepositoryImpl @Inject constructor(
    private val notificationDao: NotificationDao,
    private val notificationService: NotificationService,
    private val ioDispatcher: CoroutineDispatcher,
) : NotificationRepository {
    /**
     * The dao call takes no user, so this flow is not narrowed to one user here.
     */
    override fun getNotifications(): Flow<List<Notification>> = notificationDao.getNotificationsFlow()

    /**
     * A user whose request fails keeps the notifications stored before.
     */
    override suspend fun fetchNotifications(sessionUsers: Iterable<SessionUser>): List<Notification> = withContext(ioDispatcher) {
        sessionUsers.flatMap { sessionUser ->
            val dtos = notificationService.getNotifications(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            // Rows are tagged with the user id, which is also what the delete below matches, so
            // one user's refresh leaves other users' notifications alone.
            val entities = dtos.map { it.toEntity(sessionUser.userId) }
            notificationDao.deleteUserNotifications(sessionUser.userId)
            notificationDao.insert(entities)
            entities
        }
    }

    /**
     * Marked viewed on the device at once; a failed request is only logged.
     */
    override suspend fun markNotificationAsViewed(notificationId: Int, sessionUser: SessionUser) = withContext(ioDispatcher) {
        notificationDao.setViewed(notificationId)
        notificationService.putNotificationViewed(sessionUser.bearerToken, notificationId).bodyOrNull()
        // Makes the block's result Unit, discarding the value from bodyOrNull.
        Unit
    }
}
