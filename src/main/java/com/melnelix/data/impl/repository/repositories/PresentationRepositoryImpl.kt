/*
 * Exposes a user's presentation medias as a flow over the PRESENTATIONS list of the user-media
 * cross references, read through the same UserMediaDao that MediaRepositoryImpl uses for its seen,
 * favorites and basket lists.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.relationships.UserMediaDao
import com.melnelix.data.impl.local.db.entities.relationships.UserMediaCrossRef
import com.melnelix.data.models.Media
import com.melnelix.data.repositories.PresentationRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class PresentationRepositoryImpl @Inject constructor(
    private val userMediaDao: UserMediaDao,
) : PresentationRepository {
    override fun getPresentationMediasFlow(userId: Int): Flow<List<Media>> =
        userMediaDao.getUserMediasFlow(userId, UserMediaCrossRef.PRESENTATIONS)
}
