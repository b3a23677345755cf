/*
 * A Room row for a language that also serves as the Language model.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Language

/**
 * Labels point to id through language_id_fk, and LanguageDao sorts languages by name.
 */
@Entity(tableName = "language_table")
data class LanguageEntity(
    @PrimaryKey
    @ColumnInfo(name = "language_id") override val id: Int,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "code") override val code: String,
) : BaseEntity, Language
