package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the room's guid; userId is the user it was fetched for.
 */
@Entity(tableName = "digital_sales_room_table")
data class DigitalSalesRoomEntity(
    @PrimaryKey
    @ColumnInfo(name = "room_id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "archived") val archived: Boolean,
    @ColumnInfo(name = "deleted") val deleted: Boolean,
    @ColumnInfo(name = "disabled") val disabled: Boolean,
    @ColumnInfo(name = "count_invited_users") val countInvitedUsers: Int,
    @ColumnInfo(name = "author") val author: String,
    @ColumnInfo(name = "creation_time") val creationTime: String,
    @Embedded(prefix = "last_activity_") val lastActivity: DigitalSalesRoomLastActivityEntity?,
    @ColumnInfo(name = "user_id_fk") val userId: Int,
) : BaseEntity
