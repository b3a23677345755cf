package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * A language and its UI labels (label key to text).
 */
@Serializable
data class LanguageDto(
    val id: Int,
    val name: String,
    val code: String = "",
    val labels: Map<String, String> = emptyMap()
)
