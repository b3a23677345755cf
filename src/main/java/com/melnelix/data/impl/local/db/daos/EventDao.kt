/*
 * Exposes the queued events as a Flow; inserts and deletes come from BaseDao.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.EventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao : BaseDao<EventEntity> {
    /**
     * The queued events, oldest first.
     */
    @Query("SELECT * FROM event_table ORDER BY event_id")
    fun getAllEvents(): Flow<List<EventEntity>>
}
