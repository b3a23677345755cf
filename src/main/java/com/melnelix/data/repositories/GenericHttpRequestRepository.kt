package com.melnelix.data.repositories

/**
 * HTTP requests queued by web bundles; verb is GET, POST, PUT or DELETE.
 */
interface GenericHttpRequestRepository {
    suspend fun insertRequest(url: String, verb: String, body: String)

    /**
     * Sends every queued request with the selected user's token; sent ones leave the queue.
     */
    suspend fun postAllRequests()
}
