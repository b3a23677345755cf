/*
 * Room row for one media in media_table, and the same object serves as the Media model, so reads
 * need no mapping step. The two file records each sit in a single column, so they go through the
 * database's type converters. The four access flags are spread into their own columns by
 * @Embedded.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.impl.local.db.entities.embedded.ExternalAccessOptionsEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.models.Media

/**
 * media_id is the only key, so there is one row per media id. account_id_fk declares no Room
 * foreign key, so it is stored as given and never checked against an account row.
 */
@Entity(tableName = "media_table")
data class MediaEntity(
    @PrimaryKey
    @ColumnInfo(name = "media_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "description") override val description: String,
    @ColumnInfo(name = "file_record") override val fileRecord: FileRecordEntity?,
    @ColumnInfo(name = "thumbnail") override val mediaThumbnail: FileRecordEntity?,
    @Embedded(prefix = "access_") override val externalAccessOptions: ExternalAccessOptionsEntity,
    @ColumnInfo(name = "link") override val link: String,
    @ColumnInfo(name = "website") override val website: String,
    @ColumnInfo(name = "is_downloadable") override val isDownloadable: Boolean,
    @ColumnInfo(name = "is_available_offline") override val isAvailableOffline: Boolean,
    @ColumnInfo(name = "created_on") override val createdOn: String,
    @ColumnInfo(name = "last_updated") override val lastUpdated: String,
    @ColumnInfo(name = "email_to") override val emailTo: String,
    @ColumnInfo(name = "email_subject") override val emailSubject: String,
) : BaseEntity, Media
