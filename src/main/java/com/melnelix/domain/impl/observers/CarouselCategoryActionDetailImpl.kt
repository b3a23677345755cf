/*
 * Pairs a category carousel action with its resolved category detail, forwarding every
 * CarouselAction.Category member to the wrapped action.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.CarouselAction
import com.melnelix.domain.models.CarouselCategoryActionDetail
import com.melnelix.domain.models.CategoryDetail

class CarouselCategoryActionDetailImpl(
    private val delegate: CarouselAction.Category,
    override val category: CategoryDetail,
) : CarouselCategoryActionDetail, CarouselAction.Category by delegate
