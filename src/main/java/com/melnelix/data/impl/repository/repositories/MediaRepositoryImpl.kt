/*
 * Reads medias from the local store by id, category, collection, content group and per-user lists,
 * and refreshes them from the backend one content group at a time. The per-user lists (seen,
 * favorites, basket) are user-media cross references keyed by a list constant and written through
 * updateUserMedias. fetchMedias writes each group's medias, rebuilds the group's category links
 * and the medias' tag links, adds template links, and then calls deleteUnlinkedMedias for the
 * account.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.CollectionDao
import com.melnelix.data.impl.local.db.daos.MediaDao
import com.melnelix.data.impl.local.db.daos.relationships.CategoryMediaDao
import com.melnelix.data.impl.local.db.daos.relationships.UserMediaDao
import com.melnelix.data.impl.local.db.daos.relationships.updateUserMedias
import com.melnelix.data.impl.local.db.entities.relationships.UserMediaCrossRef
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.MediaService
import com.melnelix.data.impl.repository.mappers.getCategoryMediaCrossRefs
import com.melnelix.data.impl.repository.mappers.getMediaEmailTemplateCrossRefs
import com.melnelix.data.impl.repository.mappers.getMediaTagCrossRefs
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.Media
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedUserId

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class MediaRepositoryImpl @Inject constructor(
    private val mediaDao: MediaDao,
    private val categoryMediaDao: CategoryMediaDao,
    private val collectionDao: CollectionDao,
    private val userMediaDao: UserMediaDao,
    private val mediaService: MediaService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : MediaRepository {
    override suspend fun getMedia(mediaId: Int): Media? = mediaDao.getMedia(mediaId)

    override fun getMediaFlow(mediaId: Int): Flow<Media?> = mediaDao.getMediaFlow(mediaId)

    override suspend fun getMedias(mediaIds: List<Int>): List<Media> = mediaDao.getMedias(mediaIds)

    override fun getCategoryMediasFlow(categoryId: Int): Flow<List<Media>> = categoryMediaDao.getCategoryMediasFlow(categoryId)

    override fun getCollectionMediasFlow(collectionId: UUID): Flow<List<Media>> = collectionDao.getCollectionMediasFlow(collectionId)

    override fun getContentGroupMediasFlow(contentGroupId: Int): Flow<List<Media>> =
        categoryMediaDao.getContentGroupMediasFlow(contentGroupId)

    /**
     * Uses the SEEN list, the same list that markMediaSeen adds to.
     */
    override fun getNewMediasFlow(userId: Int, contentGroupId: Int): Flow<List<Media>> =
        userMediaDao.getMediasNotInUserListFlow(userId, UserMediaCrossRef.SEEN, contentGroupId)

    override fun getFavoritesMediasFlow(userId: Int): Flow<List<Media>> =
        userMediaDao.getUserMediasFlow(userId, UserMediaCrossRef.FAVORITES)

    override fun getBasketMediasFlow(userId: Int): Flow<List<Media>> = userMediaDao.getUserMediasFlow(userId, UserMediaCrossRef.BASKET)

    override fun getDownloadedMediasFlow(userId: Int): Flow<List<Media>> = mediaDao.getDownloadedMediasFlow(userId)

    override suspend fun updateMediasInFavorites(userId: Int, mediaIds: List<Int>, inFavorites: Boolean) =
        userMediaDao.updateUserMedias(userId, UserMediaCrossRef.FAVORITES, mediaIds, inFavorites)

    override suspend fun updateMediasInBasket(userId: Int, mediaIds: List<Int>, inBasket: Boolean) =
        userMediaDao.updateUserMedias(userId, UserMediaCrossRef.BASKET, mediaIds, inBasket)

    /**
     * Unlike the favorites and basket updates, this takes the user from the session and does
     * nothing when none is selected.
     */
    override suspend fun markMediaSeen(mediaIds: List<Int>) {
        val userId = sessionRepository.selectedUserId ?: return
        userMediaDao.updateUserMedias(userId, UserMediaCrossRef.SEEN, mediaIds, true)
    }

    /**
     * Replaces each content group's medias and their category links (and the medias' tag and
     * template links); a group whose request fails keeps what was stored.
     */
    override suspend fun fetchMedias(contentGroupIdsWithSessionUsers: Map<Int, SessionUser>): List<Media> = withContext(ioDispatcher) {
        // Groups are fetched one after another, each with the token of its own session user, and
        // the results of all groups are concatenated.
        contentGroupIdsWithSessionUsers.flatMap { (contentGroupId, sessionUser) ->
            val dtos = mediaService.getMedias(sessionUser.bearerToken, contentGroupId).bodyOrNull() ?: return@flatMap emptyList()
            val entities = dtos.map { it.toEntity(sessionUser.accountId) }
            // Medias are inserted with no delete before them; only the group's category links are
            // cleared.
            mediaDao.insert(entities)
            categoryMediaDao.deleteContentGroupCrossRefs(contentGroupId)
            // The filter keeps only the links for this group, matching the delete just above, so
            // links into other groups are neither removed nor rewritten here.
            categoryMediaDao.insert(dtos.flatMap { it.getCategoryMediaCrossRefs() }.filter { it.contentGroupId == contentGroupId })
            // Tag links are cleared by media id rather than by group, so a media that appears in
            // two groups gets its tags rebuilt on each group's fetch.
            mediaDao.deleteTagCrossRefs(dtos.map { it.id })
            mediaDao.insertTagCrossRefs(dtos.flatMap { it.getMediaTagCrossRefs() })
            // Template links are inserted with no delete before them, unlike the tag and category
            // links.
            mediaDao.insertEmailTemplateCrossRefs(dtos.flatMap { it.getMediaEmailTemplateCrossRefs() })
            // Runs last, after all links of this group are rewritten. It takes the account of the
            // session user, not this group.
            mediaDao.deleteUnlinkedMedias(sessionUser.accountId)
            entities
        }
    }
}
