/*
 * Hub data holding nullable customer and user URNs plus optional navigation settings.
 */
package com.melnelix.data.models

interface DataHub {
    val customerUrn: String?
    val userUrn: String?
    val hubPlatformNavigationV1: HubPlatformNavigationV1?
}
