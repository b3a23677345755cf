/*
 * Join row that places a media in a UUID-keyed collection at a sort position.
 */
package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity
import java.util.UUID

/**
 * A media appears once per collection, and the media_id index serves finding the collections that
 * hold a given media.
 */
@Entity(tableName = "collection_media_cross_ref", primaryKeys = ["collection_id", "media_id"], indices = [Index("media_id")])
data class CollectionMediaCrossRef(
    @ColumnInfo(name = "collection_id") val collectionId: UUID,
    @ColumnInfo(name = "media_id") val mediaId: Int,
    @ColumnInfo(name = "sort_order") val order: Int = 0,
) : BaseEntity
