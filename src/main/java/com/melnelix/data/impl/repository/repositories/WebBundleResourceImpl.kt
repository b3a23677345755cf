/*
 * Turns an account's stored web bundle resources into a flow of micro-learning URLs, and refreshes
 * that store from the backend for each signed-in user. The read side takes the account's token
 * once from the session snapshot and hands it, with the flow's own collector, to
 * MicroLearningUrlCollector for each stored resource. The write side runs on the injected IO
 * dispatcher and replaces an account's rows only when its request yields a body.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.WebBundleResourceDao
import com.melnelix.data.impl.local.db.entities.WebBundleResourceEntity
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.WebBundleResourceService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.WebBundleResourceRepository
import com.melnelix.data.repositories.getAccessTokenForAccount

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

@Singleton
class WebBundleResourceImpl @Inject constructor(
    private val webBundleResourceDao: WebBundleResourceDao,
    private val webBundleResourceService: WebBundleResourceService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : WebBundleResourceRepository {
    override fun getMicroLearningUrlFlow(accountId: Int): Flow<String> = flow {
        // Read once when collection starts, so a later token change is seen only on a new
        // collection; an account with no session user gets an empty token instead of ending the
        // flow.
        val token = sessionRepository.getAccessTokenForAccount(accountId) ?: ""
        // flatMapConcat finishes every resource of one emitted list before it takes the next list.
        webBundleResourceDao.getAccountResourcesFlow(accountId)
            .flatMapConcat { it.asFlow() }
            .collect(MicroLearningUrlCollector(this, token))
    }

    /**
     * Replaces the web bundles of each account; an account whose request fails keeps its stored ones.
     */
    override suspend fun fetchWebBundleResources(sessionUsers: Iterable<SessionUser>) = withContext(ioDispatcher) {
        // Users are handled one after another; return@forEach skips only the user whose request
        // gives no body.
        sessionUsers.forEach { sessionUser ->
            val dtos = webBundleResourceService.getWebBundleResources(sessionUser.bearerToken).bodyOrNull() ?: return@forEach
            webBundleResourceDao.deleteAccountResources(sessionUser.accountId)
            // The account id comes from the session user, not the response; a resource without a
            // file stores a null file.
            webBundleResourceDao.insert(dtos.map { WebBundleResourceEntity(it.id, sessionUser.accountId, it.name, it.file?.toEntity()) })
        }
    }
}
