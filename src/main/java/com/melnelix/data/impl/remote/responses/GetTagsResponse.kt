/*
 * Kotlinx-serializable response model grouping TagDto entries under one id, type and color.
 */
package com.melnelix.data.impl.remote.responses

import com.melnelix.data.impl.remote.responses.dtos.TagDto
import kotlinx.serialization.Serializable

/**
 * Because tags has a default, a payload without that key still decodes, with tags as null.
 */
@Serializable
data class GetTagsResponse(
    val id: Int,
    val type: String,
    val color: String,
    val sort: Int?,
    val tags: List<TagDto>? = null
)
