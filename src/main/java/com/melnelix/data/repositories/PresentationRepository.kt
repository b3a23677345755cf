package com.melnelix.data.repositories

import com.melnelix.data.models.Media

import kotlinx.coroutines.flow.Flow

/**
 * The user's presentation: the medias picked to present, in the order added.
 */
interface PresentationRepository {
    fun getPresentationMediasFlow(userId: Int): Flow<List<Media>>
}
