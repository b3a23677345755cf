/*
 * Holds queued HTTP requests and returns them all at once in insert order.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.GenericHttpRequestEntity

@Dao
interface GenericHttpRequestDao : BaseDao<GenericHttpRequestEntity> {
    /**
     * The queued requests, oldest first.
     */
    @Query("SELECT * FROM generic_http_request_table ORDER BY request_id")
    suspend fun getAllRequests(): List<GenericHttpRequestEntity>
}
