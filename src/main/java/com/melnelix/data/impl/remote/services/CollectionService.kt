/*
 * Retrofit endpoint for the account's shared collections, served under the agendas path; each call
 * is authorized by the Authorization header the caller passes.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.CollectionDto
import retrofit2.http.GET
import retrofit2.http.Header

interface CollectionService {

    /** The collections that the token's account shares. */
    @GET("agendas")
    suspend fun getCollections(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<CollectionDto>>
}
