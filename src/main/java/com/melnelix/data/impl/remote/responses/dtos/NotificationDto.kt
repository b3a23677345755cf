package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notification of the user; subject is the id of the media it is about, sentOn reads
 * "yyyy-MM-dd HH:mm:ss".
 */
@Serializable
data class NotificationDto(
    val id: Int,
    val subject: Int? = null,
    val message: String = "",
    @SerialName("dark_message")
    val darkMessage: String? = null,
    val url: String? = null,
    @SerialName("dark_url")
    val darkUrl: String? = null,
    @SerialName("sent_on")
    val sentOn: String = "",
    val viewed: Boolean = false
)
