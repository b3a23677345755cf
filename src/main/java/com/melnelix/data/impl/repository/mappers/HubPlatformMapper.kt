/*
 * Copies a hub platform response DTO tree into the matching database entity tree, field by field,
 * with no renaming or defaults. HubPlatformDto maps its data, and the data maps its navigation
 * block. A null child at either level stays null in the entity.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.DataHubEntity
import com.melnelix.data.impl.local.db.entities.HubPlatformEntity
import com.melnelix.data.impl.local.db.entities.HubPlatformNavigationV1Entity
import com.melnelix.data.impl.remote.responses.dtos.DataDto
import com.melnelix.data.impl.remote.responses.dtos.HubPlatformDto
import com.melnelix.data.impl.remote.responses.dtos.HubPlatformNavigationV1Dto

fun HubPlatformDto.toEntity(): HubPlatformEntity {
    return HubPlatformEntity(
        data = data?.toEntity(),
        version = version,
        traceIdentifier = traceIdentifier
    )
}

fun DataDto.toEntity(): DataHubEntity =
    DataHubEntity(
        userUrn = userUrn,
        customerUrn = customerUrn,
        hubPlatformNavigationV1 = hubPlatformNavigationV1?.toEntity()
    )

/**
 * The eight learning, coaching and analytics fields pass through unchanged, including any launch
 * URLs.
 */
fun HubPlatformNavigationV1Dto.toEntity(): HubPlatformNavigationV1Entity =
    HubPlatformNavigationV1Entity(
        customerHasLearning = customerHasLearning,
        customerHasCoaching = customerHasCoaching,
        userHasLearning = userHasLearning,
        userHasCoaching = userHasCoaching,
        learningLaunchURL = learningLaunchURL,
        coachingLaunchURL = coachingLaunchURL,
        customerHasAnalytics = customerHasAnalytics,
        userHasAnalytics = userHasAnalytics
    )
