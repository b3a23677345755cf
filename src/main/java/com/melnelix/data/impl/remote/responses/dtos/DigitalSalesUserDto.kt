package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A visitor invited to a digital sales room.
 */
@Serializable
data class DigitalSalesUserDto(
    val email: String,
    val location: String = "",
    @SerialName("last_activity")
    val lastActivity: String = ""
)
