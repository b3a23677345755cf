/*
 * Declares a Retrofit call that fetches discovery data as a HubPlatformDto wrapped in
 * NetworkResponse, passing the caller's Authorization header as given.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.HubPlatformDto
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Unless the caller overrides the defaults, the query asks for authenticated links and includes
 * HubPlatformNavigationV1.
 */
interface BtcDiscoveryService {

    /**
     * Endpoint to get btc discovery information.
     */
    @GET("clientapi/v1/discovery")
    suspend fun getDiscovery(
        @Header("Authorization") authorization: String,
        @Query("returnAuthenticatedLinks") returnAuthenticatedLinks: Boolean = true,
        @Query("include") include: String = "HubPlatformNavigationV1"
    ): NetworkResponse<HubPlatformDto>
}
