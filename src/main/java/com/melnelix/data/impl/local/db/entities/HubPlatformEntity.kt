/*
 * Wraps optional hub data with version and trace strings. It names columns but has no Entity
 * annotation, so it is no table.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import com.melnelix.data.models.HubPlatform

class HubPlatformEntity(
    @ColumnInfo(name = "data")
    override val data: DataHubEntity?,
    @ColumnInfo(name = "version")
    override val version: String?,
    @ColumnInfo(name = "traceIdentifier")
    override val traceIdentifier: String?
) : HubPlatform
