/*
 * Feeds the shared media list view model with the selected user's favourite medias from the
 * session detail flow, or an empty list when no user is selected. It also removes medias from
 * favorites.
 */
package com.melnelix.ui.favorites

import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.domain.models.favoritesMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import com.melnelix.ui.library.components.MediaListViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    observeSessionDetail: ObserveSessionDetail,
    private val updateMediaInFavoritesUseCase: UpdateMediaInFavoritesUseCase,
) : MediaListViewModel(observeSessionDetail.flow.map { it.selectedSessionUser?.user?.favoritesMedias.orEmpty() }) {

    // Selection mode ends only after the use case returns, since both run in order in one
    // coroutine.
    fun removeFromFavorites(mediaIds: List<Int>) = viewModelScope.launch {
        updateMediaInFavoritesUseCase(UpdateMediaInFavoritesUseCase.Params(mediaIds, false))
        toggleSelectMedias(false)
    }
}
