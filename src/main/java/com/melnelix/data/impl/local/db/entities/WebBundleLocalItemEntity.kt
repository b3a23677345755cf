package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.WebBundleLocalItem

/**
 * id joins mediaId and key, so storing the same key for the same media (or for all, with a null
 * mediaId) replaces the old value.
 */
@Entity(tableName = "web_bundle_local_item_table")
data class WebBundleLocalItemEntity(
    @ColumnInfo(name = "key") override val key: String,
    @ColumnInfo(name = "value") override val value: String,
    @ColumnInfo(name = "media_id_fk") override val mediaId: Int?,
    @PrimaryKey
    @ColumnInfo(name = "item_id") val id: String = "$mediaId/$key",
) : BaseEntity, WebBundleLocalItem
