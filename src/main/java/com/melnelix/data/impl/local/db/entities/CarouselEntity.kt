/*
 * Stores a carousel item as one Room row. Its two optional actions are flattened into columns with
 * primary_ or secondary_ prefixes, and the public Carousel actions are rebuilt from them on each
 * read.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.impl.local.db.entities.embedded.CarouselActionEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.models.Carousel
import com.melnelix.data.models.CarouselAction

/**
 * The two image records are single columns rather than embedded ones, so Room needs a type
 * converter for FileRecordEntity to store them.
 */
@Entity(tableName = "carousel_table")
data class CarouselEntity(
    @PrimaryKey
    @ColumnInfo(name = "carousel_id")
    override val id: Int,
    @ColumnInfo(name = "title")
    override val title: String,
    @ColumnInfo(name = "description")
    override val description: String,
    @ColumnInfo(name = "imageFileRecord")
    override val imageFileRecord: FileRecordEntity?,
    @ColumnInfo(name = "phoneImageFileRecord")
    override val phoneImageFileRecord: FileRecordEntity?,
    @Embedded(prefix = "primary_")
    val primaryActionEntity: CarouselActionEntity?,
    @Embedded(prefix = "secondary_")
    val secondaryActionEntity: CarouselActionEntity?,
): BaseEntity, Carousel {
    /**
     * Room reads an embedded action back as null when all of its prefixed columns are null. A
     * non-null one goes through toCarouselAction on every access, with no caching.
     */
    override val primaryAction: CarouselAction?
        get() = primaryActionEntity?.toCarouselAction()

    override val secondaryAction: CarouselAction?
        get() = secondaryActionEntity?.toCarouselAction()

}
