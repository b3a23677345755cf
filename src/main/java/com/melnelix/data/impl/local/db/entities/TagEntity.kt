/*
 * Room row for one tag in tag_table, also handed out as the Tag model.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Tag

/**
 * No foreign key is declared, so account_id_fk is stored as given and not checked.
 */
@Entity(tableName = "tag_table")
data class TagEntity(
    @PrimaryKey
    @ColumnInfo(name = "tag_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "type") override val type: String,
    @ColumnInfo(name = "color") override val color: String,
) : BaseEntity, Tag
