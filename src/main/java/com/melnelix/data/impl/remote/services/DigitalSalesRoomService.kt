package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.requests.PostShareMediaRequest
import com.melnelix.data.impl.remote.requests.PutDsrRequest
import com.melnelix.data.impl.remote.responses.PostShareMediaResponse
import com.melnelix.data.impl.remote.responses.dtos.DigitalSalesRoomDto
import com.melnelix.data.impl.remote.responses.dtos.DigitalSalesUserDto
import com.melnelix.data.impl.remote.responses.dtos.FollowupTokenDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Digital sales rooms; sharing media by link creates one.
 */
interface DigitalSalesRoomService {

    @GET("dsr")
    suspend fun getDigitalSalesRooms(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<DigitalSalesRoomDto>>

    @GET("dsr/{guid}/users")
    suspend fun getDigitalSalesUsers(
        @Header("Authorization") bearerToken: String,
        @Path("guid") guid: String
    ): NetworkResponse<List<DigitalSalesUserDto>>

    /** The user's follow-up and token counts that shares send back. */
    @GET("dsr/followup-token")
    suspend fun getFollowupToken(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<FollowupTokenDto>

    /** Makes a room inactive (1) or active again (0). */
    @PUT("dsr/{guid}")
    suspend fun putDigitalSalesRoom(
        @Header("Authorization") bearerToken: String,
        @Path("guid") guid: String,
        @Body body: PutDsrRequest
    ): NetworkResponse<Unit>

    /** Shares the media: the reply holds the link to the new room. */
    @POST("dsr")
    suspend fun postShareMedia(
        @Header("Authorization") bearerToken: String,
        @Body body: PostShareMediaRequest
    ): NetworkResponse<PostShareMediaResponse>
}
