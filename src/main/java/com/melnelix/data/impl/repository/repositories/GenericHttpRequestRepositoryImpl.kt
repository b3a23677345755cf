/*
 * Queues arbitrary HTTP requests in the local store and later replays them against the backend.
 * insertRequest only stores the url, verb and body. postAllRequests reads the whole queue and
 * hands it to PostAllRequests together with the selected user's access token.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.GenericHttpRequestDao
import com.melnelix.data.impl.local.db.entities.GenericHttpRequestEntity
import com.melnelix.data.impl.remote.services.GenericHttpRequestService
import com.melnelix.data.repositories.GenericHttpRequestRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedAccessToken

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@Singleton
class GenericHttpRequestRepositoryImpl @Inject constructor(
    internal val generichHttpRequestDao: GenericHttpRequestDao,
    internal val genericHttpRequestService: GenericHttpRequestService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : GenericHttpRequestRepository {
    override suspend fun insertRequest(url: String, verb: String, body: String) =
        generichHttpRequestDao.insert(GenericHttpRequestEntity(url = url, verb = verb, body = body))

    /**
     * Without a selected user the requests stay queued.
     */
    override suspend fun postAllRequests() = withContext(ioDispatcher) {
        val accessToken = sessionRepository.selectedAccessToken ?: return@withContext
        // The current coroutine scope is passed so that PostAllRequests can use it as the receiver
        // of its log calls.
        PostAllRequests(this@GenericHttpRequestRepositoryImpl, accessToken, this)(generichHttpRequestDao.getAllRequests())
    }
}
