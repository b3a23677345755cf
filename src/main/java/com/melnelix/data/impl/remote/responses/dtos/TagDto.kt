package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tag; its type and color are those of its group (GetTagsResponse).
 */
@Serializable
data class TagDto(
    val id: Int,
    @SerialName("account_id")
    val accountId: Int,
    val name: String
)
