/*
 * Holds navigation flags and launch URLs for the learning, coaching and analytics areas, at both
 * customer and user level. Every field is nullable, so each flag can be true, false or null.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import com.melnelix.data.models.HubPlatformNavigationV1

/**
 * Analytics has customer and user flags but no launch URL field, unlike learning and coaching.
 */
class HubPlatformNavigationV1Entity(
    @ColumnInfo(name = "customerHasLearning")
    override val customerHasLearning: Boolean?,
    @ColumnInfo(name = "customerHasCoaching")
    override val customerHasCoaching: Boolean?,
    @ColumnInfo(name = "userHasLearning")
    override val userHasLearning: Boolean?,
    @ColumnInfo(name = "userHasCoaching")
    override val userHasCoaching: Boolean?,
    @ColumnInfo(name = "learningLaunchURL")
    override val learningLaunchURL: String?,
    @ColumnInfo(name = "coachingLaunchURL")
    override val coachingLaunchURL: String?,
    @ColumnInfo(name = "customerHasAnalytics")
    override val customerHasAnalytics: Boolean?,
    @ColumnInfo(name = "userHasAnalytics")
    override val userHasAnalytics: Boolean?

) : HubPlatformNavigationV1
