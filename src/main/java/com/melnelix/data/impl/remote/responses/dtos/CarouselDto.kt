/*
 * One carousel slide as decoded from the API.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * id, title and image_url are required. A missing or null description becomes "" through its
 * default and the shared Json's input coercion.
 */
@Serializable
data class CarouselDto(
    val id: Int,
    val title: String,
    val description: String = "",
    @SerialName("image_url")
    val imageUrl: String,
    @SerialName("phone_image_url")
    val phoneImageUrl: String? = null,
    @SerialName("primary_action")
    val primaryAction: CarouselActionDto? = null,
    @SerialName("secondary_action")
    val secondaryAction: CarouselActionDto? = null
)
