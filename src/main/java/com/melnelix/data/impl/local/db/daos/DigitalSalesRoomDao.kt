/*
 * Stores digital sales rooms per user, read newest first and deleted per user. creation_time is a
 * text column, so the newest-first order holds only while the stored strings sort in time order.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.DigitalSalesRoomEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DigitalSalesRoomDao : BaseDao<DigitalSalesRoomEntity> {
    /**
     * Newest first.
     */
    @Query("SELECT * FROM digital_sales_room_table WHERE user_id_fk = :userId ORDER BY creation_time DESC")
    fun getUserRoomsFlow(userId: Int): Flow<List<DigitalSalesRoomEntity>>

    /**
     * Removes only the room rows; DigitalSalesUserDao.deleteRoomUsers clears visitors room by
     * room.
     */
    @Query("DELETE FROM digital_sales_room_table WHERE user_id_fk = :userId")
    suspend fun deleteUserRooms(userId: Int)
}
