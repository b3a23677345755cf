package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity

/**
 * A carousel shown to a user; rows keep the order they were inserted in.
 */
@Entity(tableName = "user_carousel_cross_ref", primaryKeys = ["user_id", "carousel_id"], indices = [Index("carousel_id")])
data class UserCarouselCrossRef(
    @ColumnInfo(name = "user_id") val userId: Int,
    @ColumnInfo(name = "carousel_id") val carouselId: Int,
) : BaseEntity
