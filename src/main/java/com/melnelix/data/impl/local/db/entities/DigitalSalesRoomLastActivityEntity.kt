package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo

/**
 * Embedded in DigitalSalesRoomEntity.
 */
data class DigitalSalesRoomLastActivityEntity(
    @ColumnInfo(name = "action") val action: String,
    @ColumnInfo(name = "timestamp") val timestamp: String,
)
