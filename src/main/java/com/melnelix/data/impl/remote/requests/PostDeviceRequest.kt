/*
 * Serializable body carrying a device token, a platform application name and a push-notifications
 * flag.
 */
package com.melnelix.data.impl.remote.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostDeviceRequest(
    @SerialName("device_token") val deviceToken: String,
    @SerialName("sns_platform_application_name") val snsPlatformApplicationName: String,
    @SerialName("push_notifications_enabled") val pushNotificationsEnabled: Boolean
)
