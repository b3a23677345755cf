package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.models.ModusTheme

/**
 * A 0 group and category id mark an account's own theme.
 */
@Entity(tableName = "theme_table")
data class ModusThemeEntity(
    @PrimaryKey
    @ColumnInfo(name = "theme_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "group_id_fk") override val groupId: Int,
    @ColumnInfo(name = "category_id_fk") override val categoryId: Int,
    @ColumnInfo(name = "text_color") override val textColor: String,
    @ColumnInfo(name = "text_tertiary_color") override val textTertiaryColor: String,
    @ColumnInfo(name = "text_secondary_color") override val textSecondaryColor: String,
    @ColumnInfo(name = "logo") override val logo: FileRecordEntity?,
    @ColumnInfo(name = "image") override val image: FileRecordEntity?,
    @ColumnInfo(name = "background_image") override val backgroundImage: FileRecordEntity?,
) : BaseEntity, ModusTheme
