package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.WebBundleResourceDto
import retrofit2.http.GET
import retrofit2.http.Header

interface WebBundleResourceService {

    /** The web bundles, such as the micro-learning, of the token's account. */
    @GET("web-bundle-resources")
    suspend fun getWebBundleResources(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<WebBundleResourceDto>>
}
