/*
 * Holds a map of ThemeDto values keyed by string, decoded with kotlinx.serialization.
 */
package com.melnelix.data.impl.remote.services

import com.melnelix.data.impl.remote.responses.dtos.ThemeDto
import kotlinx.serialization.Serializable
import java.util.HashMap

@Serializable
data class GetThemeResponse (
    val themes: HashMap<String, ThemeDto>
)
