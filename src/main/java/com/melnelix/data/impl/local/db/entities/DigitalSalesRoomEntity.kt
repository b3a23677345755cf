/*
 * A Room row for a digital sales room that also implements the DigitalSalesRoom model. The last
 * activity is embedded as two columns with the prefix last_activity_, and the model's flat
 * last-activity fields are read from it. url is an empty string when not given.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.repositories.DigitalSalesRoom

/**
 * id is the room's guid; userId is the user it was fetched for; url opens the room.
 */
@Entity(tableName = "digital_sales_room_table")
data class DigitalSalesRoomEntity(
    @PrimaryKey
    @ColumnInfo(name = "room_id") override val id: String,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "archived") override val archived: Boolean,
    @ColumnInfo(name = "deleted") override val deleted: Boolean,
    @ColumnInfo(name = "disabled") override val disabled: Boolean,
    @ColumnInfo(name = "count_invited_users") override val countInvitedUsers: Int,
    @ColumnInfo(name = "author") override val author: String,
    @ColumnInfo(name = "creation_time") override val creationTime: String,
    @Embedded(prefix = "last_activity_") val lastActivity: DigitalSalesRoomLastActivityEntity?,
    @ColumnInfo(name = "user_id_fk") val userId: Int,
    @ColumnInfo(name = "url") override val url: String = "",
) : BaseEntity, DigitalSalesRoom {
    /**
     * Null when the row has no last activity, since Room sets an embedded object to null when all
     * its columns are null.
     */
    override val lastActivityAction: String? get() = lastActivity?.action
    /**
     * Comes from the same object as lastActivityAction, and both of its fields are non-null, so
     * the two values are either both null or both set.
     */
    override val lastActivityTimestamp: String? get() = lastActivity?.timestamp
}
