/*
 * A Room row for a category that also serves as the Category model. parent_id is null for the top
 * level of a content group. The two file columns each hold a FileRecordEntity in one column, which
 * Room can only do through a type converter. vpt is spread into its own columns prefixed vpt_.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.embedded.VptEntity
import com.melnelix.data.models.Category

/**
 * sort orders categories in every CategoryDao list that sorts by it.
 */
@Entity(tableName = "category_table")
data class CategoryEntity(
    @PrimaryKey
    @ColumnInfo(name = "category_id") override val id: Int,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "group_id_fk") override val groupId: Int,
    @ColumnInfo(name = "parent_id") override val parentID: Int?,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "description") override val description: String,
    @ColumnInfo(name = "sort") override val sort: Int,
    @ColumnInfo(name = "thumbnail_file") override val thumbnailFile: FileRecordEntity?,
    @ColumnInfo(name = "background_image_file") override val backgroundImageFile: FileRecordEntity?,
    @Embedded(prefix = "vpt_") override val vpt: VptEntity?,
) : BaseEntity, Category
