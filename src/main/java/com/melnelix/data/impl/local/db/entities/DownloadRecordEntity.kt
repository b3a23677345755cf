package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A file download of a user; the two halves make its UUID, and localPath is relative to filesDir.
 */
@Entity(tableName = "download_record_table", primaryKeys = ["uuid_most_sig", "uuid_least_sig"])
data class DownloadRecordEntity(
    @ColumnInfo(name = "uuid_most_sig") val uuidMostSig: Long,
    @ColumnInfo(name = "uuid_least_sig") val uuidLeastSig: Long,
    @ColumnInfo(name = "user_id_fk") val userId: Int,
    @ColumnInfo(name = "local_path") val localPath: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "expected_download_size") val expectedDownloadSize: Long,
) : BaseEntity
