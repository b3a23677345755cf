package com.melnelix.data.repositories

import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.Flow

interface DigitalSalesRoomRepository {
    /**
     * Newest first.
     */
    fun getDigitalSalesRoomsFlow(userId: Int): Flow<List<DigitalSalesRoom>>

    /**
     * Fetches and stores the user's rooms, replacing those stored before.
     */
    suspend fun fetchDigitalSalesRooms(sessionUser: SessionUser): List<DigitalSalesRoom>

    /**
     * True when the backend accepted the change.
     */
    suspend fun setDigitalSalesRoomInactive(roomId: String, inactive: Boolean): Boolean
}
