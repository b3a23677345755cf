/*
 * Feeds MediaListViewModel with the basket medias of the selected session user, or an empty list
 * when no user is selected, and adds removal from the basket.
 */
package com.melnelix.ui.basket

import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.domain.models.basketMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.ui.library.components.MediaListViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class BasketViewModel @Inject constructor(
    observeSessionDetail: ObserveSessionDetail,
    private val updateMediaInBasketUseCase: UpdateMediaInBasketUseCase,
) : MediaListViewModel(observeSessionDetail.flow.map { it.selectedSessionUser?.user?.basketMedias.orEmpty() }) {

    // Passes the ids with false to the basket use case. Selection mode ends only after the use
    // case returns.
    fun removeFromBasket(mediaIds: List<Int>) = viewModelScope.launch {
        updateMediaInBasketUseCase(UpdateMediaInBasketUseCase.Params(mediaIds, false))
        toggleSelectMedias(false)
    }
}
