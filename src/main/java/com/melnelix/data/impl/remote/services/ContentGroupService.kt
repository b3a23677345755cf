/*
 * Retrofit endpoint listing the content groups of one account; the account is chosen by the
 * Authorization value passed with each call.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.ContentGroupDto
import retrofit2.http.GET
import retrofit2.http.Header

interface ContentGroupService {

    /** The content groups of the token's account. */
    @GET("content-groups")
    suspend fun getContentGroups(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<ContentGroupDto>>
}
