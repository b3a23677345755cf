/*
 * Nullable flags pairing customer-level and user-level access to coaching, learning and analytics,
 * plus their launch URLs.
 */
package com.melnelix.data.models

interface HubPlatformNavigationV1 {
    val customerHasCoaching: Boolean?
    val userHasCoaching: Boolean?

    val customerHasLearning: Boolean?
    val userHasLearning: Boolean?

    val customerHasAnalytics: Boolean?
    val userHasAnalytics: Boolean?

    val coachingLaunchURL: String?
    val learningLaunchURL: String?
}
