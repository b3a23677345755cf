package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.daos.CollectionDao
import com.melnelix.data.impl.local.db.entities.CollectionEntity
import com.melnelix.data.impl.local.db.entities.relationships.CollectionMediaCrossRef
import com.melnelix.data.models.Collection
import com.melnelix.data.repositories.CollectionRepository

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class CollectionRepositoryImpl @Inject constructor(
    private val collectionDao: CollectionDao,
) : CollectionRepository {
    override fun getCollectionFlow(collectionId: UUID): Flow<Collection?> = collectionDao.getCollectionFlow(collectionId)

    override fun getContentGroupCollectionsFlow(contentGroupId: Int): Flow<List<Collection>> =
        collectionDao.getContentGroupCollectionsFlow(contentGroupId)

    override suspend fun getMediaIdsForCollection(collectionId: UUID): List<Int> =
        collectionDao.getMediaIdsForCollection(collectionId)

    override suspend fun createCollection(
        accountId: Int,
        contentGroupId: Int,
        name: String,
        description: String,
        mediaIds: List<Int>,
    ): UUID {
        val id = UUID.randomUUID()
        collectionDao.insert(CollectionEntity(id, accountId, contentGroupId, name, description, isShared = false))
        addMediasToCollection(id, mediaIds)
        return id
    }

    override suspend fun updateCollection(collectionId: UUID, name: String, description: String) =
        collectionDao.updateCollection(collectionId, name, description)

    /**
     * New medias go after those already in the collection, in the given order.
     */
    override suspend fun addMediasToCollection(collectionId: UUID, mediaIds: List<Int>) {
        val stored = collectionDao.getMediaIdsForCollection(collectionId)
        collectionDao.insertMediaCrossRefs(
            (mediaIds.distinct() - stored.toSet()).mapIndexed { index, mediaId ->
                CollectionMediaCrossRef(collectionId, mediaId, stored.size + index)
            }
        )
    }

    override suspend fun removeMediasFromCollection(collectionId: UUID, mediaIds: List<Int>) =
        collectionDao.deleteMediaCrossRefs(collectionId, mediaIds)

    override suspend fun removeCollection(collectionId: UUID) {
        collectionDao.deleteAllMediaCrossRefs(collectionId)
        collectionDao.deleteAllCategoryCrossRefs(collectionId)
        collectionDao.deleteCollection(collectionId)
    }
}
