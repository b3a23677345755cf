package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An identity provider of an account: loginUrl opens its sign-in page, which redirects to the
 * redirect_url with the token.
 */
@Serializable
data class SsoConfigurationDto(
    val subdomain: String,
    val name: String,
    @SerialName("login_url")
    val loginUrl: String
)
