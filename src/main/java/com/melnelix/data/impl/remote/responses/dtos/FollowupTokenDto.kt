/*
 * Both counts are required, so a reply lacking followup_count or token_count fails to decode.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FollowupTokenDto(
    @SerialName("followup_count") val followupCount: Int,
    @SerialName("token_count") val tokenCount: Int,
)
