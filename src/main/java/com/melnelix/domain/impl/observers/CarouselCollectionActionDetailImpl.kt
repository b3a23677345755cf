/*
 * Wraps a collection carousel action, forwarding CarouselAction.Collection members to it and
 * exposing the requested collection.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.CarouselAction
import com.melnelix.domain.models.CarouselCollectionActionDetail
import com.melnelix.domain.observers.ObserveCollectionDetail

class CarouselCollectionActionDetailImpl(
    private val delegate: CarouselAction.Collection,
    params: ObserveCollectionDetail.Params,
) : CarouselCollectionActionDetail, CarouselAction.Collection by delegate {
    /**
     * This holds the id taken from the lookup params. No loaded collection detail is kept.
     */
    override val collection = params.collectionId
}
