package com.melnelix.data.repositories

import com.melnelix.data.models.Collection
import com.melnelix.data.models.SessionUser

import java.util.UUID

import kotlinx.coroutines.flow.Flow

/**
 * Local collections are made on the device; shared ones come from the account.
 */
interface CollectionRepository {
    fun getCollectionFlow(collectionId: UUID): Flow<Collection?>
    fun getContentGroupCollectionsFlow(contentGroupId: Int): Flow<List<Collection>>
    fun getCategoryCollectionsFlow(categoryId: Int): Flow<List<Collection>>

    /**
     * Fetches the collections that each user's account shares and stores them in place of the
     * shared ones stored before; an account whose request fails keeps its stored ones.
     */
    suspend fun fetchSharedCollections(sessionUsers: Iterable<SessionUser>)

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
