/*
 * Serializable image upload reply that exposes its fields through ImageFileUploadResponse.
 */
package com.melnelix.data.impl.remote.responses

import com.melnelix.data.models.ImageFileUploadResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The content_length and thumb_url keys map to camelCase properties, and a reply missing any of
 * the three fields fails to decode.
 */
@Serializable
data class ImageUploadResponse(
    @SerialName("content_length")
    override val contentLength: Int,
    override val url: String,
    @SerialName("thumb_url")
    override val thumbUrl: String,
) : ImageFileUploadResponse
