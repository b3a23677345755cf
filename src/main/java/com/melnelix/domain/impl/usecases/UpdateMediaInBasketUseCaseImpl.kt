/*
 * Adds or removes the given medias in the selected user's basket, depending on isInBasket. It
 * returns false when no user is selected and true otherwise.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedUserId
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import javax.inject.Inject

class UpdateMediaInBasketUseCaseImpl @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val mediaRepository: MediaRepository,
) : UpdateMediaInBasketUseCase() {
    override suspend fun doWork(params: Params): Boolean {
        // Without a selected user nothing is changed.
        val userId = sessionRepository.selectedUserId ?: return false
        // The repository call returns nothing that is checked, so true only means that a user was
        // selected.
        mediaRepository.updateMediasInBasket(userId, params.mediasIds, params.isInBasket)
        return true
    }
}
