/*
 * Serializable holder for one required url string, so a missing key fails decoding.
 */
package com.melnelix.data.impl.remote.responses

import kotlinx.serialization.Serializable

@Serializable
data class PostShareMediaResponse(
    val url: String,
)
