package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.MediaDto
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface MediaService {

    /** The media in the categories of a content group of the token's account. */
    @GET("media")
    suspend fun getMedias(
        @Header("Authorization") bearerToken: String,
        @Query("group_id") contentGroupId: Int
    ): NetworkResponse<List<MediaDto>>
}
