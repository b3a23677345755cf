/*
 * Holds plain fields for kotlinx.serialization to encode as a request body; it contains no logic.
 */
package com.melnelix.data.impl.remote.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties are written under snake_case keys through SerialName; a caller that leaves out
 * title or group_id gets an empty string or -1.
 */
@Serializable
data class PostShareMediaRequest(
    val guid: String,
    val media_ids: MutableList<Int>,
    @SerialName("followup_count") val followupCount: Int,
    @SerialName("token_count") val tokenCount: Int,
    @SerialName("privacy_setting") val privacySetting: String,
    val pending: Int,
    val title: String = "",
    val group_id: Int = -1
)
