/*
 * Models a serializable response carrying nullable learning, coaching and analytics flags for
 * customer and user, plus optional launch URLs.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, fields without defaults must be present, though they may be null;
 * launch URLs map from keys spelled "Url".
 */
@Serializable
data class HubPlatformNavigationV1Dto(
    val customerHasLearning: Boolean?,
    val customerHasCoaching: Boolean?,
    val userHasLearning: Boolean? = null,
    val userHasCoaching: Boolean? = null,
    @SerialName("learningLaunchUrl") val learningLaunchURL: String? = null,
    @SerialName("coachingLaunchUrl") val coachingLaunchURL: String? = null,
    val customerHasAnalytics: Boolean?,
    val userHasAnalytics: Boolean?,
)
