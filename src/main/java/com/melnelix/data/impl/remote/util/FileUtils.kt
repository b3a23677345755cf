/*
 * Builds the OkHttp multipart parts for a media upload form: the file under field "file", a fixed
 * "type" value, and a caller-supplied "guid".
 */
package com.melnelix.data.impl.remote.util

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object FileUtils {

    fun getMultipartBodyFile(file: File): MultipartBody.Part {
        // The media type is fixed to image/jpg whatever the file actually holds.
        val requestFile = file.asRequestBody("image/jpg".toMediaType())
        return MultipartBody.Part.createFormData("file", file.name, requestFile)
    }

    fun getMultipartTitle(): MultipartBody.Part {
        return MultipartBody.Part.createFormData("type", "followup_media")
    }

    fun getMultipartGuid(value: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData("guid", value)
    }
}
