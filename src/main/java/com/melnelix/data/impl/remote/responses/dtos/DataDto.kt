/*
 * Decodes the data object of a reply; every field is optional and null when absent.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

@Serializable
data class DataDto(
    val userUrn: String? = null,
    val customerUrn: String? = null,
    val hubPlatformNavigationV1: HubPlatformNavigationV1Dto? = null
)
