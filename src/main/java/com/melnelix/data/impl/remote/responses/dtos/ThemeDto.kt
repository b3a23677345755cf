package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Colors and images of an account, content group or category; logo and images are URLs.
 */
@Serializable
data class ThemeDto(
    val id: Int,
    @SerialName("account_id")
    val accountId: Int? = null,
    @SerialName("group_id")
    val groupId: Int? = null,
    @SerialName("category_id")
    val categoryId: Int? = null,
    val color: String? = null,
    @SerialName("secondary_color")
    val secondaryColor: String? = null,
    @SerialName("tertiary_color")
    val tertiaryColor: String? = null,
    val logo: String? = null,
    val image: String? = null,
    @SerialName("background_image")
    val backgroundImage: String? = null
)
