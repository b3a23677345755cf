package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A collection (agenda) that the account shares, with its medias and categories in their order.
 */
@Serializable
data class CollectionDto(
    val guid: String,
    @SerialName("group_id")
    val contentGroupId: Int,
    val name: String,
    val description: String = "",
    @SerialName("media_ids")
    val mediaIds: List<Int> = emptyList(),
    @SerialName("category_ids")
    val categoryIds: List<Int> = emptyList()
)
