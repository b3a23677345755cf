package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.requests.PostModusEvent
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * EventService for sending events
 */
interface EventService {

    /**
     * Sends an event to the events endpoint.
     */
    @POST("events")
    suspend fun postEvents(
        @Header("Authorization") authorization: String,
        @Body body: PostModusEvent
    ): NetworkResponse<Unit>
}
