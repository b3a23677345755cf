package com.melnelix.data.impl.remote.responses.dtos

import com.melnelix.data.models.SsoConfiguration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An identity provider of an account: loginUrl opens its sign-in page, which redirects to the
 * redirect_url with the token.
 */
@Serializable
data class SsoConfigurationDto(
    override val subdomain: String,
    override val name: String,
    @SerialName("login_url")
    override val loginUrl: String
) : SsoConfiguration
