/*
 * Join row that places a media inside a category, together with its content group and sort
 * position.
 */
package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity

/**
 * A media in a category of a content group, at position order.
 */
@Entity(
    tableName = "category_media_cross_ref",
    primaryKeys = ["category_id", "media_id"],
    indices = [Index("media_id"), Index("content_group_id")]
)
/**
 * The key (category_id, media_id) allows a media once per category, though it may sit in any
 * number of categories. The extra indices serve lookups by media or by content group.
 */
data class CategoryMediaCrossRef(
    @ColumnInfo(name = "content_group_id") val contentGroupId: Int,
    @ColumnInfo(name = "category_id") val categoryId: Int,
    @ColumnInfo(name = "media_id") val mediaId: Int,
    @ColumnInfo(name = "sort_order") val order: Int,
) : BaseEntity
