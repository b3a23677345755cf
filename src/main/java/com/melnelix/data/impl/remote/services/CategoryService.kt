package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.CategoryDto
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CategoryService {

    /** The categories of a content group of the token's account, sub-categories included. */
    @GET("categories")
    suspend fun getCategories(
        @Header("Authorization") bearerToken: String,
        @Query("group_id") contentGroupId: Int
    ): NetworkResponse<List<CategoryDto>>
}
