package com.melnelix.data.repositories

import kotlinx.coroutines.flow.Flow

interface DigitalSalesUserRepository {
    fun getDigitalSalesUsersFlow(roomId: String): Flow<List<DigitalSalesUser>>

    /**
     * Fetches and stores the room's visitors with the selected session user's token.
     */
    suspend fun fetchDigitalSalesUsers(roomId: String): List<DigitalSalesUser>
}
