/*
 * Holds the user and customer identifiers and optional navigation data, all nullable.
 */
package com.melnelix.data.impl.local.db.entities

import com.melnelix.data.models.DataHub

class DataHubEntity(
    override val userUrn: String?,
    override val customerUrn: String?,
    override val hubPlatformNavigationV1: HubPlatformNavigationV1Entity?,
) : DataHub
