/*
 * Decodes a media item as the media endpoint returns it, with nested types for its sharing
 * permissions, its placements in categories and its tags. Every field but id and name has a
 * default, so a reply that omits a key decodes to an empty string, zero, false, an empty list or
 * null rather than failing. availableOffline arrives as an Int flag, not a Boolean, while
 * isDownloadable is a Boolean.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A media item; a web link has an empty mediaFile.
 */
@Serializable
data class MediaDto(
    val id: Int,
    val name: String,
    val description: String = "",
    @SerialName("file")
    val mediaFile: MediaFileDto = MediaFileDto(),
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("thumbnail_size")
    val thumbnailSize: Long = 0,
    @SerialName("external_access_options")
    val externalAccessOptions: ExternalAccessOptionsDto? = null,
    val link: String = "",
    val website: String = "",
    @SerialName("is_downloadable")
    val isDownloadable: Boolean = false,
    @SerialName("available_offline")
    val availableOffline: Int = 0,
    val created: String = "",
    val updated: String = "",
    val to: String = "",
    val subject: String = "",
    @SerialName("categories")
    val mediaCategories: List<MediaCategoryDto> = emptyList(),
    @SerialName("tags")
    val mediaTags: List<MediaTagDto> = emptyList(),
    @SerialName("email_template_ids")
    val emailTemplateIds: List<Int> = emptyList()
) {
    /** 1 when the file may be kept on the device. */
    fun isAvailableOffline(): Int = availableOffline

    /**
     * Each permission is nullable, so an absent key stays null and is kept apart from an explicit
     * false.
     */
    @Serializable
    data class ExternalAccessOptionsDto(
        val share: Boolean? = null,
        val download: Boolean? = null,
        val print: Boolean? = null,
        @SerialName("add_to_presentation")
        val addToPresentation: Boolean? = null
    )

    /** Where the media sits: a category of a content group, at position sort. */
    @Serializable
    data class MediaCategoryDto(
        @SerialName("group_id")
        val contentGroupId: Int,
        @SerialName("category_id")
        val categoryId: Int,
        val sort: Int = 0
    )

    /**
     * Only the tag's id is carried; tag_id has no default, so an entry without it fails decoding.
     */
    @Serializable
    data class MediaTagDto(
        @SerialName("tag_id")
        val tagId: Int
    )
}
