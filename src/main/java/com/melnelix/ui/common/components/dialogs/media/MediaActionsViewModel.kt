/*
 * Backs a media actions dialog by holding the target media ids and a selection flag in
 * viewModelState. updateMediaIds sets the ids; the four add/remove calls then pass whatever ids
 * were last set to the basket or favorites use case in viewModelScope. The membership checks read
 * the current session detail snapshot rather than collecting the flow.
 */
package com.melnelix.ui.common.components.dialogs.media

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.getFile
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.domain.models.basketMedias
import com.melnelix.domain.models.downloadedMedias
import com.melnelix.domain.models.favoritesMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import com.melnelix.ui.common.util.MediaViewerItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MediaActionsViewModel @Inject constructor(
    private val updateMediaInBasketUseCase: UpdateMediaInBasketUseCase,
    private val updateMediaInFavoritesUseCase: UpdateMediaInFavoritesUseCase,
    private val observeSessionDetail: ObserveSessionDetail,
) : ViewModel() {
    /**
     * Written only through update, so each change copies the whole state object.
     */
    private val viewModelState = MutableStateFlow(MediaActionsViewModelState())

    fun updateMediaIds(mediaIds: List<Int>) {
        viewModelState.update { it.copy(mediaIds = mediaIds) }
    }

    fun addToBasket() {
        viewModelScope.launch {
            // The ids are read inside the coroutine, so they are the ones set when it runs; true
            // means add and false means remove.
            updateMediaInBasketUseCase(UpdateMediaInBasketUseCase.Params(viewModelState.value.mediaIds, true))
        }
    }

    fun removeFromBasket() {
        viewModelScope.launch {
            updateMediaInBasketUseCase(UpdateMediaInBasketUseCase.Params(viewModelState.value.mediaIds, false))
        }
    }

    fun addToFavorites() {
        viewModelScope.launch {
            updateMediaInFavoritesUseCase(UpdateMediaInFavoritesUseCase.Params(viewModelState.value.mediaIds, true))
        }
    }

    fun removeFromFavorites() {
        viewModelScope.launch {
            updateMediaInFavoritesUseCase(UpdateMediaInFavoritesUseCase.Params(viewModelState.value.mediaIds, false))
        }
    }

    fun isMediasInBasket(mediaIds: List<Int>): Boolean {
        // Without this, an empty list would be reported as in the basket, because containsAll of
        // an empty list is true.
        if (mediaIds.isEmpty()) {
            return false
        }
        // Any null along the chain gives false. With basket ids [1, 2, 3], [1, 3] gives true and
        // [1, 4] gives false.
        return observeSessionDetail.flow.value.selectedSessionUser?.user?.basketMedias
            ?.map { it.id }?.containsAll(mediaIds) ?: false
    }

    fun isMediasInFavorites(mediaIds: List<Int>): Boolean {
        // No empty check here, so an empty list gives true whenever the favorites list is
        // non-null.
        return observeSessionDetail.flow.value.selectedSessionUser?.user?.favoritesMedias
            ?.map { it.id }?.containsAll(mediaIds) ?: false
    }

    fun toggleSelectMedias(selecting: Boolean? = null) {
        // Null flips the current flag; a value sets it directly.
        viewModelState.update { it.copy(selectingMedias = selecting ?: !it.selectingMedias) }
    }

    // True when the item is among the user's downloaded medias whose file still exists locally.
    fun isDownloaded(context: Context, mediaViewerItem: MediaViewerItem) =
        observeSessionDetail.flow.value.selectedSessionUser?.user?.downloadedMedias.let {
            // A null list becomes empty. The copy is cleared and then refilled with only those
            // medias whose file record resolves to an existing file.
            val list = it ?: emptyList()
            val startList = list.toMutableList().also { list -> list.clear() }
            val result = list.filter { media ->
                media.fileRecord?.getFile(context)?.exists() ?: false
            }
            startList.addAll(result)
            startList
        }.map { it.id }.contains(mediaViewerItem.mediaId)
}
