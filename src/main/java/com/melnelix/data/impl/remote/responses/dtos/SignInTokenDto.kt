package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Token issued on sign-in; expiresIn is in seconds.
 */
@Serializable
data class SignInTokenDto(
    @SerialName("access_token")
    val accessToken: String,
    @SerialName("token_type")
    val tokenType: String = "",
    @SerialName("expires_in")
    val expiresIn: Long = -1,
    @SerialName("refresh_token")
    val refreshToken: String = ""
)
