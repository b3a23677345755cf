/*
 * Serves content groups from the local database, refreshes them per account from
 * ContentGroupService, and exposes the group chosen for the selected session user.
 * selectedContentGroupFlow follows selectedSessionUserFlow through transformLatest, so a new
 * session user cancels the work still running for the previous one. ContentGroupSelectionFlow is
 * handed this repository.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.ContentGroupDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.ContentGroupService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.ExpandedContentGroupParams
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUserFlow

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext

@Singleton
class ContentGroupRepositoryImpl @Inject constructor(
    val contentGroupDao: ContentGroupDao,
    private val contentGroupService: ContentGroupService,
    sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : ContentGroupRepository {
    /**
     * Null when no group with this id is stored.
     */
    override suspend fun getContentGroup(contentGroupId: Int): ContentGroup? = contentGroupDao.getContentGroup(contentGroupId)

    /**
     * Only params.contentGroupId is used; the flow emits null while that group is not stored.
     */
    override fun getExpandedContentGroupFromLocalDb(params: ExpandedContentGroupParams): Flow<ContentGroup?> =
        contentGroupDao.getContentGroupFlow(params.contentGroupId)

    override fun getAccountContentGroupsFlow(accountId: Int): Flow<List<ContentGroup>> =
        contentGroupDao.getAccountContentGroupsFlow(accountId)

    /**
     * Built once at construction; sessionRepository is used only here and is not kept as a field,
     * and one ContentGroupSelectionFlow instance handles every emitted session user.
     */
    override val selectedContentGroupFlow: Flow<ContentGroup?> = sessionRepository.selectedSessionUserFlow
        .transformLatest(ContentGroupSelectionFlow(this)::invoke)

    override suspend fun setDownloaded(contentGroupId: Int, isDownloaded: Boolean) =
        contentGroupDao.setDownloaded(contentGroupId, isDownloaded)

    /**
     * Replaces the stored groups of each account, keeping whether a group was downloaded; an
     * account whose request fails keeps its stored groups.
     */
    override suspend fun fetchContentGroups(sessionUsers: Iterable<SessionUser>): List<ContentGroup> = withContext(ioDispatcher) {
        // Accounts are handled one after another, and the results of all accounts are
        // concatenated.
        sessionUsers.flatMap { sessionUser ->
            val dtos = contentGroupService.getContentGroups(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            // The stored row of each group is read before the delete below; reading it afterwards
            // would find nothing for toEntity to carry over.
            val entities = dtos.map { it.toEntity(sessionUser.accountId, contentGroupDao.getContentGroup(it.id)) }
            // A group missing from the reply is removed, and one that comes back is reinserted
            // from the new entities.
            contentGroupDao.deleteAccountContentGroups(sessionUser.accountId)
            contentGroupDao.insert(entities)
            // Returns the groups just fetched for this account, not every stored group.
            entities
        }
    }
}
