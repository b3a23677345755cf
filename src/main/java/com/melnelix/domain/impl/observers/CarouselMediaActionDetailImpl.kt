/*
 * Pairs a media carousel action with its resolved media detail, forwarding every
 * CarouselAction.Media member to the wrapped action.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.CarouselAction
import com.melnelix.domain.models.CarouselMediaActionDetail
import com.melnelix.domain.models.MediaDetail

class CarouselMediaActionDetailImpl(
    private val delegate: CarouselAction.Media,
    override val media: MediaDetail,
) : CarouselMediaActionDetail, CarouselAction.Media by delegate
