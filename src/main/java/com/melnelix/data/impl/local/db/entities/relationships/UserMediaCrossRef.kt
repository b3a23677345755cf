package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity

/**
 * A media in one of a user's own lists, named by list (FAVORITES, BASKET, ...).
 */
@Entity(tableName = "user_media_cross_ref", primaryKeys = ["user_id", "list", "media_id"], indices = [Index("media_id")])
data class UserMediaCrossRef(
    @ColumnInfo(name = "user_id") val userId: Int,
    @ColumnInfo(name = "list") val list: String,
    @ColumnInfo(name = "media_id") val mediaId: Int,
) : BaseEntity {
    companion object {
        const val FAVORITES = "favorites"
        const val BASKET = "basket"
        const val PRESENTATIONS = "presentations"
        /** Medias the user has opened or marked as seen; the others are new to them. */
        const val SEEN = "seen"
    }
}
