package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.melnelix.data.repositories.DigitalSalesUser

/**
 * A visitor of the room roomId.
 */
@Entity(tableName = "digital_sales_user_table", primaryKeys = ["room_id_fk", "email"])
data class DigitalSalesUserEntity(
    @ColumnInfo(name = "email") override val email: String,
    @ColumnInfo(name = "location") override val location: String,
    @ColumnInfo(name = "last_activity") override val lastActivity: String,
    @ColumnInfo(name = "room_id_fk") override val roomId: String,
) : BaseEntity, DigitalSalesUser
