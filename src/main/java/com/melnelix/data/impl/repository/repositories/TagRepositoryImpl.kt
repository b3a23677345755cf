/*
 * Stores tags per account locally and refreshes them from the backend. fetchTags asks once per
 * session user, flattens the returned groups into tag entities and replaces that account's tags
 * with them. Reads are flows or lookups over the tag dao.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.TagDao
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.TagService
import com.melnelix.data.impl.repository.mappers.toEntities
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.Tag
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.TagRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class TagRepositoryImpl @Inject constructor(
    private val tagDao: TagDao,
    private val tagService: TagService,
    private val ioDispatcher: CoroutineDispatcher,
) : TagRepository {
    override suspend fun getTags(tagIds: List<Int>): List<Tag> = tagDao.getTags(tagIds)

    override fun getAccountTagsFlow(accountId: Int): Flow<List<Tag>> = tagDao.getAccountTagsFlow(accountId)

    override fun getMediaTagsFlow(mediaId: Int): Flow<List<Tag>> = tagDao.getMediaTagsFlow(mediaId)

    /**
     * Replaces the tags of each account; an account whose request fails keeps its stored tags.
     */
    override suspend fun fetchTags(sessionUsers: Iterable<SessionUser>): List<Tag> = withContext(ioDispatcher) {
        sessionUsers.flatMap { sessionUser ->
            val groups = tagService.getTags(sessionUser.bearerToken).bodyOrNull() ?: return@flatMap emptyList()
            val entities = groups.flatMap { it.toEntities() }
            // Deletion is by account id, so two session users of the same account overwrite each
            // other, and the list fetched later is the one that remains.
            tagDao.deleteAccountTags(sessionUser.accountId)
            tagDao.insert(entities)
            entities
        }
    }
}
