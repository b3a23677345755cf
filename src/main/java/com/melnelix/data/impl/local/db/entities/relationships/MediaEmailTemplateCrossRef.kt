package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity

/**
 * An e-mail template that may be used to share a media.
 */
@Entity(
    tableName = "media_email_template_cross_ref",
    primaryKeys = ["media_id", "email_template_id"],
    indices = [Index("email_template_id")]
)
data class MediaEmailTemplateCrossRef(
    @ColumnInfo(name = "media_id") val mediaId: Int,
    @ColumnInfo(name = "email_template_id") val emailTemplateId: Int,
) : BaseEntity
