package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.SignInTokenDto
import com.melnelix.data.impl.remote.responses.dtos.SsoConfigurationDto
import com.melnelix.data.impl.remote.responses.dtos.SubdomainDto
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Sign-in: the credentials give the user's account subdomains, then a token per subdomain.
 */
interface AuthenticationService {

    @FormUrlEncoded
    @POST("auth/subdomains")
    suspend fun getSubdomains(
        @Field("username") username: String,
        @Field("password") password: String
    ): NetworkResponse<List<SubdomainDto>>

    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun getToken(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("subdomain") subdomain: String,
        @Field("grant_type") grantType: String = "password"
    ): NetworkResponse<SignInTokenDto>

    /** The identity providers of the account with the subdomain; their sign-in pages return to redirectUrl. */
    @GET("users/idp")
    suspend fun getSubdomainSsoConfigurations(
        @Query("subdomain") subdomain: String,
        @Query("redirect_url") redirectUrl: String = "https://web.app.example/"
    ): NetworkResponse<List<SsoConfigurationDto>>
}
