package com.melnelix.domain.observers

import com.melnelix.data.models.Carousel

/**
 * The carousel with its category, media and collection actions resolved to details; null for an id
 * of 0 or below. The depths are passed on to ObserveCategoryDetail and ObserveCollectionDetail.
 */
abstract class ObserveCarouselDetail : FlowObserver<ObserveCarouselDetail.Params, Carousel?>() {
    data class Params(
        val carouselId: Int,
        val observeCategoryDepth: Int,
        val observeCollectionDepth: Int,
    )
}
