/*
 * Adds or removes the given medias in the selected user's favorites, depending on isInFavorites.
 * It returns false when no user is selected and true otherwise.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedUserId
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import javax.inject.Inject

class UpdateMediaInFavoritesUseCaseImpl @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val mediaRepository: MediaRepository,
) : UpdateMediaInFavoritesUseCase() {
    override suspend fun doWork(params: Params): Boolean {
        // Without a selected user nothing is changed.
        val userId = sessionRepository.selectedUserId ?: return false
        mediaRepository.updateMediasInFavorites(userId, params.mediasIds, params.isInFavorites)
        // true only means that a user was selected, because the repository update is not checked.
        return true
    }
}
