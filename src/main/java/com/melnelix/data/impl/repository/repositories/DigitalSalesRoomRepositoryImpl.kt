/*
 * Keeps a user's digital sales rooms in the local store and refreshes them from the backend.
 * Readers observe the stored rooms through a flow, and fetchDigitalSalesRooms replaces that user's
 * rows with the backend list, which the flow then reflects. Changing a room's inactive flag goes
 * only to the backend, using the selected session user's token, and leaves the store untouched.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.DigitalSalesRoomDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.requests.PutDsrRequest
import com.melnelix.data.impl.remote.services.DigitalSalesRoomService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.DigitalSalesRoom
import com.melnelix.data.repositories.DigitalSalesRoomRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class DigitalSalesRoomRepositoryImpl @Inject constructor(
    private val digitalSalesRoomDao: DigitalSalesRoomDao,
    private val digitalSalesRoomService: DigitalSalesRoomService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : DigitalSalesRoomRepository {
    override fun getDigitalSalesRoomsFlow(userId: Int): Flow<List<DigitalSalesRoom>> = digitalSalesRoomDao.getUserRoomsFlow(userId)

    /**
     * On a failed request the stored rooms stay and none is returned.
     */
    override suspend fun fetchDigitalSalesRooms(sessionUser: SessionUser): List<DigitalSalesRoom> = withContext(ioDispatcher) {
        val dtos = digitalSalesRoomService.getDigitalSalesRooms(sessionUser.bearerToken).bodyOrNull() ?: return@withContext emptyList()
        // Each entity is tagged with the session user's id and takes its url from the dto,
        // replacing whatever url toEntity set.
        val entities = dtos.map { it.toEntity(sessionUser.userId).copy(url = it.url) }
        // The delete runs before the insert so that rooms the backend no longer lists disappear. A
        // successful but empty response leaves the user with no stored rooms.
        digitalSalesRoomDao.deleteUserRooms(sessionUser.userId)
        digitalSalesRoomDao.insert(entities)
        entities
    }

    /**
     * With the selected user's token; the stored rooms change with the next fetch.
     */
    override suspend fun setDigitalSalesRoomInactive(roomId: String, inactive: Boolean): Boolean = withContext(ioDispatcher) {
        val sessionUser = sessionRepository.selectedSessionUser ?: return@withContext false
        // The flag is sent as 1 for inactive and 0 for active. The result is true only when the
        // response yields a body.
        digitalSalesRoomService.putDigitalSalesRoom(sessionUser.bearerToken, roomId, PutDsrRequest(if (inactive) 1 else 0))
            .bodyOrNull() != null
    }
}
