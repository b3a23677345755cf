/*
 * A Room row for one translated label that also serves as the LanguageLabel model.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.melnelix.data.models.LanguageLabel

/**
 * The key is the language plus the label key, so each language holds one value per key, and a
 * REPLACE insert overwrites it.
 */
@Entity(tableName = "language_label_table", primaryKeys = ["language_id_fk", "key"])
data class LanguageLabelEntity(
    @ColumnInfo(name = "language_id_fk") val languageId: Int,
    @ColumnInfo(name = "key") override val key: String,
    @ColumnInfo(name = "value") override val value: String,
) : BaseEntity, LanguageLabel
