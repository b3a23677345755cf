package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A digital sales room; url is its web page.
 */
@Serializable
data class DigitalSalesRoomDto(
    val guid: String,
    val title: String,
    val url: String = "",
    val archived: Boolean = false,
    val deleted: Boolean = false,
    val disabled: Boolean = false,
    @SerialName("invited_count")
    val invitedCount: Int = 0,
    val owner: String? = null,
    val created: String = "",
    @SerialName("last_activity")
    val lastActivity: DigitalSalesRoomLastActivityDto? = null
)
