package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.GetAccountResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Both calls hit the same path. One sends the credential as the access_token query and the other
 * as the Authorization header. The id query defaults to an empty string.
 */
interface AccountService {

    /**
     * Endpoint to get the account with the given access token.
     * Value for the `access_token` is used from the user.
     */
    @GET("2/accounts/show.json")
    suspend fun getAccount(
        @Query("access_token") accessToken: String,
        @Query("id") language: String = ""
    ): NetworkResponse<GetAccountResponse>

    /**
     * Endpoint to get the account with the given authorization.
     * Value for the `Authorization` header is used from the user.
     */
    @GET("2/accounts/show.json")
    suspend fun getUpdatedAccount(
        @Header("Authorization") authorization: String,
        @Query("id") language: String = ""
    ): NetworkResponse<GetAccountResponse>
}
