package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.LanguageDto
import retrofit2.http.GET
import retrofit2.http.Header

interface LanguageService {

    /** The languages of the token's account with their labels. */
    @GET("languages")
    suspend fun getLanguages(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<LanguageDto>>
}
