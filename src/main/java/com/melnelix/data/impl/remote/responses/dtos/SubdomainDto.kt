package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * An account subdomain the signing-in user belongs to.
 */
@Serializable
data class SubdomainDto(
    val subdomain: String,
    val name: String = ""
)
