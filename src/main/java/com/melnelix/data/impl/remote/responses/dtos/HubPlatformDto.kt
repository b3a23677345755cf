/*
 * Serializable response envelope holding a nullable payload, version string and trace identifier.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

@Serializable
data class HubPlatformDto(
    val data: DataDto?,
    val version: String?,
    val traceIdentifier: String?
)
