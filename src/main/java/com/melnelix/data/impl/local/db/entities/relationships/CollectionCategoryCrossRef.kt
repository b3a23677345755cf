/*
 * Join row that places a category in a collection keyed by UUID, at a sort position.
 */
package com.melnelix.data.impl.local.db.entities.relationships

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.melnelix.data.impl.local.db.entities.BaseEntity
import java.util.UUID

/**
 * There is one row per collection and category pair. order defaults to 0, so rows inserted without
 * it tie when sorted.
 */
@Entity(tableName = "collection_category_cross_ref", primaryKeys = ["collection_id", "category_id"], indices = [Index("category_id")])
data class CollectionCategoryCrossRef(
    @ColumnInfo(name = "collection_id") val collectionId: UUID,
    @ColumnInfo(name = "category_id") val categoryId: Int,
    @ColumnInfo(name = "sort_order") val order: Int = 0,
) : BaseEntity
