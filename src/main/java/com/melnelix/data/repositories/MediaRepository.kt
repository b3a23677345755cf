package com.melnelix.data.repositories

import com.melnelix.data.models.Media
import com.melnelix.data.models.SessionUser

import java.util.UUID

import kotlinx.coroutines.flow.Flow

interface MediaRepository {
    suspend fun getMedia(mediaId: Int): Media?
    fun getMediaFlow(mediaId: Int): Flow<Media?>

    /**
     * Ids without a stored media are skipped.
     */
    suspend fun getMedias(mediaIds: List<Int>): List<Media>
    fun getCategoryMediasFlow(categoryId: Int): Flow<List<Media>>
    fun getCollectionMediasFlow(collectionId: UUID): Flow<List<Media>>
    fun getContentGroupMediasFlow(contentGroupId: Int): Flow<List<Media>>

    /**
     * The medias of the content group the user has not seen yet.
     */
    fun getNewMediasFlow(userId: Int, contentGroupId: Int): Flow<List<Media>>
    fun getFavoritesMediasFlow(userId: Int): Flow<List<Media>>
    fun getBasketMediasFlow(userId: Int): Flow<List<Media>>

    /**
     * The medias with a download recorded for the user.
     */
    fun getDownloadedMediasFlow(userId: Int): Flow<List<Media>>

    suspend fun updateMediasInFavorites(userId: Int, mediaIds: List<Int>, inFavorites: Boolean)
    suspend fun updateMediasInBasket(userId: Int, mediaIds: List<Int>, inBasket: Boolean)

    /**
     * Marks the medias seen by the selected user.
     */
    suspend fun markMediaSeen(mediaIds: List<Int>)

    /**
     * Fetches and stores the medias of each content group with the token of its session user.
     */
    suspend fun fetchMedias(contentGroupIdsWithSessionUsers: Map<Int, SessionUser>): List<Media>
}
