/*
 * Retrofit endpoint for the home carousels; the caller passes the whole Authorization header
 * value, as CarouselRepositoryImpl does with SessionUser.bearerToken.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.CarouselDto
import retrofit2.http.GET
import retrofit2.http.Header

interface CarouselService {

    /** The home carousels shown to the token's user. */
    @GET("carousels")
    suspend fun getCarousels(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<CarouselDto>>
}
