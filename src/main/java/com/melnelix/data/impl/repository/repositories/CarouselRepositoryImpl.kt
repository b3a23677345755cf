/*
 * Serves carousels from the local database and refreshes them per session user from
 * CarouselService, storing carousel rows apart from the user-to-carousel links, so one carousel
 * row can be linked to several users.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.CarouselDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.CarouselService
import com.melnelix.data.impl.repository.mappers.getUserCarouselCrossRef
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.Carousel
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.CarouselRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

@Singleton
class CarouselRepositoryImpl @Inject constructor(
    private val carouselDao: CarouselDao,
    private val carouselService: CarouselService,
    private val ioDispatcher: CoroutineDispatcher,
) : CarouselRepository {
    /**
     * Emits only while the carousel exists; null rows are filtered out.
     */
    override fun getCarouselFlow(carouselId: Int): Flow<Carousel> = carouselDao.getCarouselFlow(carouselId).filterNotNull()

    override fun getUserCarouselsFlow(userId: Int): Flow<List<Carousel>> = carouselDao.getUserCarouselsFlow(userId)

    /**
     * A user whose request fails keeps the carousels stored before.
     */
    override suspend fun fetchCarousels(sessionUsers: Iterable<SessionUser>): List<Carousel> = withContext(ioDispatcher) {
        // Results of all users are concatenated, so a carousel shown to two users appears twice in
        // the returned list.
        sessionUsers.flatMap { sessionUser ->
            val dtos = carouselService.getCarousels(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            val entities = dtos.map { it.toEntity() }
            carouselDao.insert(entities)
            // Old links are deleted only after a reply has arrived and are then replaced, so a
            // carousel dropped for this user stops showing for them; this method deletes no
            // carousel rows.
            carouselDao.deleteUserCarouselCrossRefs(sessionUser.userId)
            carouselDao.insertUserCarouselCrossRefs(dtos.map { it.getUserCarouselCrossRef(sessionUser.userId) })
            // Returns the fetched carousels, not everything that is stored.
            entities
        }
    }
}
