package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * A web bundle of an account, such as its micro-learning; its file is the zipped page.
 */
@Serializable
data class WebBundleResourceDto(
    val id: Int,
    val name: String = "",
    val file: MediaFileDto? = null
)
