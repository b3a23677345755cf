/*
 * Many-to-many link between medias and tags.
 */
package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity

/**
 * The composite key stops a media from being tagged twice with the same tag, and tag_id gets its
 * own index for lookups from the tag side.
 */
@Entity(tableName = "media_tag_cross_ref", primaryKeys = ["media_id", "tag_id"], indices = [Index("tag_id")])
data class MediaTagCrossRef(
    @ColumnInfo(name = "media_id") val mediaId: Int,
    @ColumnInfo(name = "tag_id") val tagId: Int,
) : BaseEntity
