/*
 * Publishes a media list merged with a selection state. The list flow and the private selection
 * flow are combined into uiState, and the three selection methods only ever change the selection
 * side.
 */
package com.melnelix.ui.library.components

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.Media
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

data class MediaListUiState(
    val medias: List<Media> = emptyList(),
    val selectingMedias: Boolean = false,
    val selectedMedias: List<Int> = emptyList(),
)

/** One media list of the selected user, with a selection among its medias. */
abstract class MediaListViewModel(medias: Flow<List<Media>>) : ViewModel() {
    private val selection = MutableStateFlow(MediaListUiState())

    /**
     * Eager sharing keeps uiState current even without collectors. Example: list ids 1, 2, 3 with
     * selection 2 and 5 publishes selection 2, while the selection flow itself still holds 5.
     */
    val uiState: StateFlow<MediaListUiState> = combine(medias, selection) { list, state ->
        // Medias that left the list leave the selection too.
        state.copy(medias = list, selectedMedias = state.selectedMedias.filter { id -> list.any { it.id == id } })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, MediaListUiState())

    /**
     * Null flips the mode, and any call empties the selection.
     */
    fun toggleSelectMedias(selecting: Boolean? = null) =
        selection.update { it.copy(selectingMedias = selecting ?: !it.selectingMedias, selectedMedias = emptyList()) }

    fun selectMedia(id: Int) = selection.update {
        // Toggles the id: with 2 selected, id 3 gives 2, 3, and id 3 again gives 2.
        it.copy(selectedMedias = if (id in it.selectedMedias) it.selectedMedias - id else it.selectedMedias + id)
    }

    fun selectAllMedias(selectAll: Boolean) =
        selection.update { it.copy(selectedMedias = if (selectAll) uiState.value.medias.map { media -> media.id } else emptyList()) }
}
