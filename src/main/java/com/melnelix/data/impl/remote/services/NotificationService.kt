/*
 * Retrofit endpoints to list the user's notifications and to mark one as viewed; both are
 * authorized by the Authorization value the caller passes.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.responses.dtos.NotificationDto
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationService {

    /** The notifications of the token's user. */
    @GET("notifications")
    suspend fun getNotifications(
        @Header("Authorization") bearerToken: String
    ): NetworkResponse<List<NotificationDto>>

    /**
     * The path id is a NotificationDto.id; the reply carries no data.
     */
    @PUT("notifications/{id}/viewed")
    suspend fun putNotificationViewed(
        @Header("Authorization") bearerToken: String,
        @Path("id") notificationId: Int
    ): NetworkResponse<Unit>
}
