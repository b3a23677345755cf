/*
 * A Room row for a collection that also serves as the Collection model. Its UUID key is what
 * CollectionDao's link, update and delete queries take, and getSharedCollectionIds filters on
 * is_shared.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.Collection
import java.util.UUID

/**
 * contentGroupId maps to group_id_fk, the column that getContentGroupCollectionsFlow matches.
 */
@Entity(tableName = "collection_table")
data class CollectionEntity(
    @PrimaryKey
    @ColumnInfo(name = "collection_id") override val id: UUID,
    @ColumnInfo(name = "account_id_fk") override val accountId: Int,
    @ColumnInfo(name = "group_id_fk") override val contentGroupId: Int,
    @ColumnInfo(name = "name") override val name: String,
    @ColumnInfo(name = "description") override val description: String,
    @ColumnInfo(name = "is_shared") override val isShared: Boolean,
) : BaseEntity, Collection
