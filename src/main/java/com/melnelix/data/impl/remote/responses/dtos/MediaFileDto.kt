package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * The file is downloaded from "$path/$key.$ext"; size is in bytes.
 */
@Serializable
data class MediaFileDto(
    val key: String = "",
    val ext: String = "",
    val path: String = "",
    val size: Long = 0
)
