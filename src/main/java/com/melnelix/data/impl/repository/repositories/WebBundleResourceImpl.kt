package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.WebBundleResourceDao
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.WebBundleResourceRepository
import com.melnelix.data.repositories.getAccessTokenForAccount

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

@Singleton
class WebBundleResourceImpl @Inject constructor(
    private val webBundleResourceDao: WebBundleResourceDao,
    private val sessionRepository: SessionRepository,
) : WebBundleResourceRepository {
    override fun getMicroLearningUrlFlow(accountId: Int): Flow<String> = flow {
        val token = sessionRepository.getAccessTokenForAccount(accountId) ?: ""
        webBundleResourceDao.getAccountResourcesFlow(accountId)
            .flatMapConcat { it.asFlow() }
            .collect(MicroLearningUrlCollector(this, token))
    }
}
