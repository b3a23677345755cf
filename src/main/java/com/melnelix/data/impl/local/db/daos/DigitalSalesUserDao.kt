/*
 * Reads and deletes the visitors stored for one digital sales room, found by the room's string id.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.DigitalSalesUserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DigitalSalesUserDao : BaseDao<DigitalSalesUserEntity> {
    /**
     * Sorts by email as stored and is case-sensitive, since no collation is given.
     */
    @Query("SELECT * FROM digital_sales_user_table WHERE room_id_fk = :roomId ORDER BY email")
    fun getRoomUsersFlow(roomId: String): Flow<List<DigitalSalesUserEntity>>

    /**
     * Removes every visitor of the room.
     */
    @Query("DELETE FROM digital_sales_user_table WHERE room_id_fk = :roomId")
    suspend fun deleteRoomUsers(roomId: String)
}
