/*
 * Serializable reply whose optional access_token key becomes accessToken, which is null when the
 * key is absent.
 */
package com.melnelix.data.impl.remote.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostUserResponse(
    @SerialName("access_token")
    val accessToken: String? = null,
)
