/*
 * Carries one integer field, inactive, for kotlinx.serialization to encode.
 */
package com.melnelix.data.impl.remote.requests

import kotlinx.serialization.Serializable

@Serializable
data class PutDsrRequest(
    val inactive: Int
)
