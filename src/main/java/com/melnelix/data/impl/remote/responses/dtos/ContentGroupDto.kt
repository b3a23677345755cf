package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * size is the total bytes of the group's media files.
 */
@Serializable
data class ContentGroupDto(
    val id: Int,
    val name: String,
    val description: String = "",
    val size: Long = 0
)
