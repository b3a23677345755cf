/*
 * A Room row for a content group that also serves as the ContentGroup model. account_id_fk ties it
 * to an account, and ContentGroupDao.setDownloaded changes is_downloaded on its own.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.ContentGroup

/**
 * Its id is the group_id column that categories reference as group_id_fk.
 */
@Entity(tableName = "content_group_table")
data class ContentGroupEntity(
    @PrimaryKey
    @ColumnInfo(name = "group_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "description") override val description: String,
    @ColumnInfo(name = "size") override val size: Long,
    @ColumnInfo(name = "is_downloaded") override val isDownloaded: Boolean,
) : BaseEntity, ContentGroup
