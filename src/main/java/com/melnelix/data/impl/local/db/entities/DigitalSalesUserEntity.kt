package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A visitor of the room roomId.
 */
@Entity(tableName = "digital_sales_user_table", primaryKeys = ["room_id_fk", "email"])
data class DigitalSalesUserEntity(
    @ColumnInfo(name = "email") val email: String,
    @ColumnInfo(name = "location") val location: String,
    @ColumnInfo(name = "last_activity") val lastActivity: String,
    @ColumnInfo(name = "room_id_fk") val roomId: String,
) : BaseEntity
