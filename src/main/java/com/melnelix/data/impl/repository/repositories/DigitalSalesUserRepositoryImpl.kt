/*
 * Keeps the visitors of a digital sales room in the local store, keyed by room id, and refreshes
 * them from the backend with the selected session user's token. Readers watch the stored list
 * through a flow, and fetchDigitalSalesUsers swaps the room's rows for the fetched ones, which
 * that flow then reflects.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.DigitalSalesUserDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.DigitalSalesRoomService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.DigitalSalesUser
import com.melnelix.data.repositories.DigitalSalesUserRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class DigitalSalesUserRepositoryImpl @Inject constructor(
    private val digitalSalesUserDao: DigitalSalesUserDao,
    private val digitalSalesRoomService: DigitalSalesRoomService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : DigitalSalesUserRepository {
    override fun getDigitalSalesUsersFlow(roomId: String): Flow<List<DigitalSalesUser>> = digitalSalesUserDao.getRoomUsersFlow(roomId)

    /**
     * On a failed request, or with no selected user, the stored visitors stay and none is returned.
     */
    override suspend fun fetchDigitalSalesUsers(roomId: String): List<DigitalSalesUser> = withContext(ioDispatcher) {
        val sessionUser = sessionRepository.selectedSessionUser ?: return@withContext emptyList()
        val dtos = digitalSalesRoomService.getDigitalSalesUsers(sessionUser.bearerToken, roomId).bodyOrNull()
            ?: return@withContext emptyList()
        // Entities carry the room id, so the delete below and getRoomUsersFlow both select by it.
        val entities = dtos.map { it.toEntity(roomId) }
        // Deleting first drops visitors the backend no longer returns; a successful empty response
        // clears the room.
        digitalSalesUserDao.deleteRoomUsers(roomId)
        digitalSalesUserDao.insert(entities)
        entities
    }
}
