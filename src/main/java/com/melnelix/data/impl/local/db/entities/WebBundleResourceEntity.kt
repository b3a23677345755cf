package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity

/**
 * A web bundle (a zipped page) of an account, such as its micro-learning.
 */
@Entity(tableName = "web_bundle_resource_table")
data class WebBundleResourceEntity(
    @PrimaryKey
    @ColumnInfo(name = "resource_id") val id: Int,
    @ColumnInfo(name = "account_id_fk") val accountId: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "file_record") val fileRecord: FileRecordEntity?,
) : BaseEntity
