/*
 * Serializable event record; only timestamp is non-nullable, and every other field may be null.
 */
package com.melnelix.data.impl.remote.requests

import kotlinx.serialization.Serializable

@Serializable
public data class ModusEvent(
    val category_name: String?,
    val category_id: Int?,
    val timestamp: String,
    val media_name: String?,
    val media_id: Int?,
    val group_id: Int?
)
