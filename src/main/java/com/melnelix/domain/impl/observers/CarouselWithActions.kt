/*
 * Re-presents a carousel with replaced primary and secondary actions, delegating all other
 * members.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.CarouselAction

class CarouselWithActions(
    private val delegate: Carousel,
    override val primaryAction: CarouselAction?,
    override val secondaryAction: CarouselAction?,
) : Carousel by delegate
