/*
 * Decodes a category record of a content group, with its parent, sort position, thumbnail and
 * optional online view. For example, a reply without thumbnail_size gives 0, and one whose
 * thumbnail_size is null also gives 0 through input coercion.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A root category has no parentCategoryId.
 */
@Serializable
data class CategoryDto(
    val id: Int,
    @SerialName("group_id")
    val contentGroupId: Int,
    @SerialName("parent_id")
    val parentCategoryId: Int? = null,
    val name: String,
    val description: String = "",
    val sort: Int = 0,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("thumbnail_size")
    val thumbnailSize: Long = 0,
    @SerialName("background_image_url")
    val backgroundImageUrl: String? = null,
    val vpt: VptDto? = null
)

/**
 * The category's online view (VPT) and its author.
 */
@Serializable
data class VptDto(
    val product: Product,
    val author: Author? = null
) {
    /**
     * public_url has no default, so a vpt object that lacks it makes the whole category fail to
     * decode.
     */
    @Serializable
    data class Product(@SerialName("public_url") val publicUrl: String)

    /**
     * The author's name is required whenever an author object is present.
     */
    @Serializable
    data class Author(val name: String)
}
