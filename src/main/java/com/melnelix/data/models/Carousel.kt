package com.melnelix.data.models

interface Carousel {
    val id: Int
    val title: String
    val description: String
    val imageFileRecord: FileRecord?
    /**
     * The image for phone-sized screens, when the carousel has one.
     */
    val phoneImageFileRecord: FileRecord?
    val primaryAction: CarouselAction?
    val secondaryAction: CarouselAction?
}
