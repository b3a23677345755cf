/*
 * Kotlinx-serializable response model for the result of an upload.
 */
package com.melnelix.data.impl.remote.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key media_id is read into mediaId.
 */
@Serializable
data class GetUploadResponse(
    @SerialName("media_id") val mediaId: Int,
    val pending: Int
)
