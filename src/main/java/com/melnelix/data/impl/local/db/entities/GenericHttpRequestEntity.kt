package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An HTTP request a web bundle queued; verb is GET, POST, PUT or DELETE.
 */
@Entity(tableName = "generic_http_request_table")
data class GenericHttpRequestEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "request_id") val id: Long = 0,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "verb") val verb: String,
    @ColumnInfo(name = "body") val body: String,
) : BaseEntity
