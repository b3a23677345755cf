package com.melnelix.domain.usecases

/**
 * Adds the medias to, or removes them from, the selected user's favorites; true when done.
 */
abstract class UpdateMediaInFavoritesUseCase : UseCase<UpdateMediaInFavoritesUseCase.Params, Boolean>() {
    data class Params(val mediasIds: List<Int>, val isInFavorites: Boolean)
}
