package com.melnelix.data.repositories

import com.melnelix.data.models.Collection

import java.util.UUID

import kotlinx.coroutines.flow.Flow

/**
 * Collections are kept on the device only.
 */
interface CollectionRepository {
    fun getCollectionFlow(collectionId: UUID): Flow<Collection?>
    fun getContentGroupCollectionsFlow(contentGroupId: Int): Flow<List<Collection>>

    /**
     * In the collection's order.
     */
    suspend fun getMediaIdsForCollection(collectionId: UUID): List<Int>

    /**
     * Creates a local collection holding the medias and gives its id.
     */
    suspend fun createCollection(
        accountId: Int,
        contentGroupId: Int,
        name: String,
        description: String,
        mediaIds: List<Int> = emptyList(),
    ): UUID

    suspend fun updateCollection(collectionId: UUID, name: String, description: String)
    suspend fun addMediasToCollection(collectionId: UUID, mediaIds: List<Int>)
    suspend fun removeMediasFromCollection(collectionId: UUID, mediaIds: List<Int>)
    suspend fun removeCollection(collectionId: UUID)
}
