/*
 * Retrofit endpoint for device registration: the body is serialized from PostDeviceRequest, and
 * the reply carries no data, hence Unit.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.requests.PostDeviceRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface DeviceService {

    /**
     * Registers the device's push token for the signed-in user.
     */
    @POST("users/devices")
    suspend fun postDevice(
        @Header("Authorization") bearerToken: String,
        @Body body: PostDeviceRequest
    ): NetworkResponse<Unit>
}
