/*
 * Calls arbitrary full URLs: Retrofit's @Url replaces the base URL, the caller supplies the
 * Authorization value, and any reply body is dropped as Unit.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * Sends the HTTP requests queued by web bundles; the body is sent as it is.
 */
interface GenericHttpRequestService {

    @GET
    suspend fun get(@Url url: String, @Header("Authorization") authorization: String): NetworkResponse<Unit>

    /**
     * POST and PUT take their body as a String, unlike the typed request bodies of the other
     * services.
     */
    @POST
    suspend fun post(@Url url: String, @Header("Authorization") authorization: String, @Body body: String): NetworkResponse<Unit>

    @PUT
    suspend fun put(@Url url: String, @Header("Authorization") authorization: String, @Body body: String): NetworkResponse<Unit>

    @DELETE
    suspend fun delete(@Url url: String, @Header("Authorization") authorization: String): NetworkResponse<Unit>
}
