package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface ThemeService {

    /** The themes of the token's account, keyed by theme id. */
    @GET("themes")
    suspend fun getThemes(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<GetThemeResponse>
}
