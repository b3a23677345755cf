package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.GetUploadResponse
import com.melnelix.data.impl.remote.responses.ImageUploadResponse
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadService {

    /** Uploads a file picked in a digital sales room (guid) as a new media item. */
    @Multipart
    @POST("dsr/uploads")
    suspend fun uploadDsrFile(
        @Header("Authorization") bearerToken: String,
        @Part title: MultipartBody.Part,
        @Part file: MultipartBody.Part,
        @Part guid: MultipartBody.Part
    ): NetworkResponse<GetUploadResponse>

    /** Uploads an image, e.g. the profile picture; the reply holds its URL. */
    @Multipart
    @POST("uploads/images")
    suspend fun uploadImgFile(
        @Header("Authorization") bearerToken: String,
        @Part type: MultipartBody.Part,
        @Part file: MultipartBody.Part,
        @Part user: MultipartBody.Part
    ): NetworkResponse<ImageUploadResponse>
}
