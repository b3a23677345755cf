package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Notification

/**
 * A notification of the user userId.
 */
@Entity(tableName = "notification_table")
data class NotificationEntity(
    @PrimaryKey
    @ColumnInfo(name = "notification_id") override val id: Int,
    @ColumnInfo(name = "user_id_fk") val userId: Int,
    @ColumnInfo(name = "subject") override val subject: Int?,
    @ColumnInfo(name = "message") override val message: String,
    @ColumnInfo(name = "dark_message") override val darkMessage: String?,
    @ColumnInfo(name = "url") override val url: String?,
    @ColumnInfo(name = "dark_url") override val darkUrl: String?,
    @ColumnInfo(name = "sent_on") override val sentOn: String,
    @ColumnInfo(name = "viewed") override val viewed: Boolean,
) : BaseEntity, Notification
