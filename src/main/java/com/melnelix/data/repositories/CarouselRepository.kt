package com.melnelix.data.repositories

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

interface CarouselRepository {
    /**
     * Emits only while the carousel is stored.
     */
    fun getCarouselFlow(carouselId: Int): Flow<Carousel>
    fun getUserCarouselsFlow(userId: Int): Flow<List<Carousel>>

    /**
     * Fetches and stores the carousels of each user's account, replacing the users' carousel lists.
     */
    suspend fun fetchCarousels(sessionUsers: Iterable<SessionUser>): List<Carousel>
}
