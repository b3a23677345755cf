package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.PostUserResponse
import com.melnelix.data.impl.remote.responses.dtos.SsoConfigurationDto
import com.melnelix.data.impl.remote.responses.dtos.UserDto
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * UserService for getting other User parameters.
 */
interface UserService {

    /**
     * Endpoint to get the user with the given access token.
     * Value for the `Authorization` header is being used from the user.
     */
    @GET("users/me")
    suspend fun getUser(
        @Header("Authorization") authorization: String
    ): NetworkResponse<UserDto>

    /**
     * Unlike the other calls, this one sends no Authorization header and needs only the email.
     * Retrofit URL-encodes both query values, so the email can be passed raw. The result is a
     * list, which may hold several configurations or none. The redirect_url uses a fixed web
     * address unless the caller passes another.
     */
    @GET("users/idp")
    suspend fun getSsoConfigurations(
        @Query("email") email: String,
        @Query("redirect_url") redirectUrl: String = "https://web.app.example/"
    ): NetworkResponse<List<SsoConfigurationDto>>

    /**
     * Endpoint to update user details.
     * Value for the `user` is being updated.
     */
    @FormUrlEncoded
    @PUT("users/{id}/profile")
    suspend fun postUser(
        @Header("Authorization") authorization: String,
        @Path(value = "id") userId: Int,
        @FieldMap(encoded = true) user: Map<String, String>
    ): NetworkResponse<PostUserResponse>

    /**
     * Endpoint to update user details.
     * Value for the `user` is being updated.
     */
    @FormUrlEncoded
    @PUT("users/{id}/profile")
    suspend fun putUser(
        @Header("Authorization") authorization: String,
        @Path(value = "id") userId: Int,
        @FieldMap(encoded = true) user: Map<String, String>
    ): NetworkResponse<PostUserResponse>

    /**
     * Endpoint to get user's next-gen permission.
     */
    @GET("users/{id}/next-gen")
    suspend fun getUserNextGenPermission(
        @Header("Authorization") authorization: String,
        @Path(value = "id") userId: Int,
    ): NetworkResponse<Int>
}
