package com.melnelix.domain.models

import com.melnelix.data.models.CarouselAction
import java.util.UUID

/**
 * Carousel actions with what they open resolved.
 */
interface CarouselCategoryActionDetail : CarouselAction.Category {
    val category: CategoryDetail
}

interface CarouselMediaActionDetail : CarouselAction.Media {
    val media: MediaDetail
}

/**
 * Holds the collection id only; the collection is observed where it is opened.
 */
interface CarouselCollectionActionDetail : CarouselAction.Collection {
    val collection: UUID
}
