package com.melnelix.domain.usecases

/**
 * Adds the medias to, or removes them from, the selected user's basket; true when done.
 */
abstract class UpdateMediaInBasketUseCase : UseCase<UpdateMediaInBasketUseCase.Params, Boolean>() {
    data class Params(val mediasIds: List<Int>, val isInBasket: Boolean)
}
