package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.GetTagsResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface TagService {

    /** The tag groups of the token's account with their tags. */
    @GET("tags")
    suspend fun getTags(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<GetTagsResponse>>
}
