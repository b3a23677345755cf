/*
 * Keeps collections in the local database: shared ones are replaced per account from
 * CollectionService, while local ones are created and edited here. A collection's medias and
 * categories are stored as cross-reference rows holding a position, so their order survives
 * storage. Shared collections take the server's guid as their id, and local ones get a random
 * UUID.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.CollectionDao
import com.melnelix.data.impl.local.db.entities.CollectionEntity
import com.melnelix.data.impl.local.db.entities.relationships.CollectionCategoryCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.CollectionMediaCrossRef
import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.remote.services.CollectionService
import com.melnelix.data.models.Collection
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.CollectionRepository

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

@Singleton
class CollectionRepositoryImpl @Inject constructor(
    private val collectionDao: CollectionDao,
    private val collectionService: CollectionService,
    private val ioDispatcher: CoroutineDispatcher,
) : CollectionRepository {
    /**
     * Emits null while no collection has this id.
     */
    override fun getCollectionFlow(collectionId: UUID): Flow<Collection?> = collectionDao.getCollectionFlow(collectionId)

    override fun getContentGroupCollectionsFlow(contentGroupId: Int): Flow<List<Collection>> =
        collectionDao.getContentGroupCollectionsFlow(contentGroupId)

    override fun getCategoryCollectionsFlow(categoryId: Int): Flow<List<Collection>> =
        collectionDao.getCategoryCollectionsFlow(categoryId)

    override suspend fun fetchSharedCollections(sessionUsers: Iterable<SessionUser>) = withContext(ioDispatcher) {
        // A user whose request fails is skipped, and that account's stored collections stay as
        // they are.
        sessionUsers.forEach { sessionUser ->
            val dtos = collectionService.getCollections(sessionUser.bearerToken).bodyOrNull() ?: return@forEach
            // The ids from getSharedCollectionIds are removed with their links before the reply is
            // written, so a collection missing from the reply is gone afterwards.
            collectionDao.getSharedCollectionIds(sessionUser.accountId).forEach { removeCollection(it) }
            // UUID.fromString throws on a guid that is not a UUID, which ends the whole refresh at
            // that point.
            dtos.forEach { dto ->
                val id = UUID.fromString(dto.guid)
                // isShared is true for rows written from the server reply.
                collectionDao.insert(CollectionEntity(id, sessionUser.accountId, dto.contentGroupId, dto.name, dto.description, isShared = true))
                // Positions are the list indices: media_ids [7, 3] store 7 at position 0 and 3 at
                // position 1; categories are numbered the same way.
                collectionDao.insertMediaCrossRefs(dto.mediaIds.mapIndexed { index, mediaId -> CollectionMediaCrossRef(id, mediaId, index) })
                collectionDao.insertCategoryCrossRefs(dto.categoryIds.mapIndexed { index, categoryId -> CollectionCategoryCrossRef(id, categoryId, index) })
            }
        }
    }

    override suspend fun getMediaIdsForCollection(collectionId: UUID): List<Int> =
        collectionDao.getMediaIdsForCollection(collectionId)

    override suspend fun createCollection(
        accountId: Int,
        contentGroupId: Int,
        name: String,
        description: String,
        mediaIds: List<Int>,
    ): UUID {
        // A fresh random id; the row is written with isShared false before any medias are linked
        // to it.
        val id = UUID.randomUUID()
        collectionDao.insert(CollectionEntity(id, accountId, contentGroupId, name, description, isShared = false))
        // Reuses the append logic, so duplicate ids in mediaIds are linked once.
        addMediasToCollection(id, mediaIds)
        // The caller needs this id to edit or remove the new collection.
        return id
    }

    override suspend fun updateCollection(collectionId: UUID, name: String, description: String) =
        collectionDao.updateCollection(collectionId, name, description)

    /**
     * New medias go after those already in the collection, in the given order.
     */
    override suspend fun addMediasToCollection(collectionId: UUID, mediaIds: List<Int>) {
        // Positions continue after the stored medias: with 2 stored, one of them 9, adding [5, 5,
        // 9] inserts only 5, at position 2.
        val stored = collectionDao.getMediaIdsForCollection(collectionId)
        collectionDao.insertMediaCrossRefs(
            (mediaIds.distinct() - stored.toSet()).mapIndexed { index, mediaId ->
                CollectionMediaCrossRef(collectionId, mediaId, stored.size + index)
            }
        )
    }

    override suspend fun removeMediasFromCollection(collectionId: UUID, mediaIds: List<Int>) =
        collectionDao.deleteMediaCrossRefs(collectionId, mediaIds)

    /**
     * Deletes the media and category links first, then the collection row, so no link is left
     * pointing at a missing collection.
     */
    override suspend fun removeCollection(collectionId: UUID) {
        collectionDao.deleteAllMediaCrossRefs(collectionId)
        collectionDao.deleteAllCategoryCrossRefs(collectionId)
        collectionDao.deleteCollection(collectionId)
    }
}
