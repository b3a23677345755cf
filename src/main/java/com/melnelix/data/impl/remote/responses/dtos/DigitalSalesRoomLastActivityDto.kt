/*
 * The last action on a room and when it happened; both keys are required.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

@Serializable
data class DigitalSalesRoomLastActivityDto(
    val action: String,
    val timestamp: String
)
