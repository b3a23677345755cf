/*
 * Holds the downloads screen state in one StateFlow and keeps its media list in step with the
 * selected session user's downloaded medias. A coroutine started in init copies each new, distinct
 * upstream list into the state, replacing any list that was earlier filtered, sorted or trimmed
 * here. The other methods derive new lists from the current state: they keep only medias whose
 * files exist on disk, sort by name, and track selected media ids. Favorites and basket changes go
 * to the use cases, and basket and download checks read the session flow's current value directly.
 */
package com.melnelix.ui.downloads

import android.content.Context
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.getFile
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.domain.models.basketMedias
import com.melnelix.domain.models.downloadedMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import com.melnelix.ui.common.util.MediaViewerItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DownloadsViewModel @Inject constructor(
    private val observeSessionDetail: ObserveSessionDetail,
    private val updateMediaInFavoritesUseCase: UpdateMediaInFavoritesUseCase,
    private val updateMediaInBasketUseCase: UpdateMediaInBasketUseCase,
) : ViewModel() {

    /**
     * All state changes go through update on this flow, and the UI only sees the read-only view
     * below.
     */
    private val _uiState = MutableStateFlow(DownloadsUiState())
    val uiState: StateFlow<DownloadsUiState> = _uiState.asStateFlow()

    init {
        // Runs in viewModelScope, so the collection stops when the ViewModel is cleared; null
        // lists are skipped, and repeated equal lists do not reset the state.
        viewModelScope.launch {
            // Follow the downloaded medias of the selected session user
            observeSessionDetail.flow
                .map { sessionDetail ->
                    sessionDetail.selectedSessionUser?.user?.downloadedMedias
                }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest { medias ->
                    _uiState.update { currentState ->
                        currentState.copy(downloadedMedias = medias)
                    }
                }
        }
    }

    /**
     * A media is kept only if its fileRecord resolves to a file that exists. A null record or null
     * file drops it. For example, with three medias and one file deleted, two remain.
     */
    fun updateDownloadedMedias(context: Context) {
        val mediasList = uiState.value.downloadedMedias.toMutableList()
        // Emptying the copy means the final list holds only the filtered medias added below.
        mediasList.clear()

        // Get only medias that are downloaded in some folder.
        val medias = uiState.value.downloadedMedias.filter { media ->
            media.fileRecord?.getFile(context)?.exists() ?: false
        }

        mediasList.addAll(elements = medias)

        _uiState.update { currentState ->
            currentState.copy(downloadedMedias = mediasList)
        }
    }

    /**
     * Wraps the single id in a list and returns whatever Boolean the use case returns.
     */
    suspend fun updateMediaInFavorites(mediaId: Int, inFavorites: Boolean): Boolean {
        val useCaseParams = UpdateMediaInFavoritesUseCase.Params(
            mediasIds = listOf(mediaId),
            isInFavorites = inFavorites,
        )
        return updateMediaInFavoritesUseCase(useCaseParams)
    }

    /**
     * Checks the user's basket as it is when called, not through uiState.
     */
    fun isMediaInBasket(mediaId: Int): Boolean {
        // Returns false when there is no user or basket.
        val user = observeSessionDetail.flow.value
            .selectedSessionUser
            ?.user
        val basketMedias = user?.basketMedias
        // Stays false unless some basket media's id equals mediaId.
        var isBasket = false

        // The mapped result is discarded; the loop only sets the flag, and a later mismatch never
        // resets it.
        basketMedias?.map { media ->
            if (mediaId == media.id) {
                isBasket = true
            }
        }

        return isBasket
    }

    suspend fun updateMediasInBasket(mediasIds: List<Int>, inBasket: Boolean): Boolean {
        val useCaseParams = UpdateMediaInBasketUseCase.Params(
            mediasIds = mediasIds,
            isInBasket = inBasket,
        )
        return updateMediaInBasketUseCase(useCaseParams)
    }

    /**
     * A null argument flips the flag, and any other value sets it. For example, false with no
     * argument becomes true, and true with false stays false.
     */
    fun toggleSelectMedias(selecting: Boolean? = null) {
        _uiState.update {
            it.copy(selectingMedias = selecting ?: !it.selectingMedias)
        }
    }

    /**
     * Selecting all replaces the selection with the ids of every media in the current list, in
     * list order.
     */
    fun selectAllMedias(selectAll: Boolean) {
        if (selectAll) {
            // Add all medias
            // This action always performs a new List
            val selectedMediasList = uiState.value.selectedMedias.toMutableList()
            selectedMediasList.clear()
            val medias = uiState.value.downloadedMedias.map { media -> media.id }
            selectedMediasList.addAll(elements = medias)

            _uiState.update { currentState ->
                currentState.copy(selectedMedias = selectedMediasList)
            }
        } else { // Remove all elements from selected medias list
            _uiState.update { currentState ->
                currentState.copy(selectedMedias = emptyList())
            }
        }
    }

    /**
     * Toggles the id: an id already present is removed, including every duplicate, and otherwise
     * it is appended.
     */
    fun selectMedia(id: Int) {
        if (uiState.value.selectedMedias.contains(id)) {
            //  It's selected already
            // Remove element id from selected medias list
            // This action always performs a new List
            val medias = uiState.value.selectedMedias.filter { selectedId -> selectedId != id }

            _uiState.update { currentState ->
                currentState.copy(selectedMedias = medias)
            }
        } else {
            // Add element at selected medias list
            // This action always performs a new List
            val selectedMediasList = uiState.value.selectedMedias.toMutableList()

            selectedMediasList.add(id)

            _uiState.update { currentState ->
                currentState.copy(selectedMedias = selectedMediasList)
            }
        }
    }

    /**
     * Goes from file to Uri to path, and returns false if the record, file or path is null. Only
     * an existing non-directory counts as downloaded.
     */
    fun isDownloaded(context: Context, fileRecord: FileRecord?): Boolean {
        val uri = fileRecord?.getFile(context)?.toUri() ?: return false
        val path = uri.path ?: return false
        val file = File(path)
        return file.run { exists() && !isDirectory }
    }

    /**
     * Reads the session user's medias, not uiState, so removals and sorting done here do not
     * affect the result. The item counts only if its mediaId matches a media whose file exists.
     */
    fun isDownloaded(context: Context, mediaViewerItem: MediaViewerItem): Boolean {
        val user = observeSessionDetail.flow.value
            .selectedSessionUser
            ?.user
        val medias = user?.downloadedMedias?.filter { media ->
            media.fileRecord?.getFile(context)?.exists() ?: false
        } ?: emptyList()

        return medias.map { media ->
            media.id
        }.contains(mediaViewerItem.mediaId)
    }

    /** Drops the medias whose downloads are being removed; their files go in the background. */
    fun removeDownloadedMedias(mediaIds: List<Int>) =
        _uiState.update { it.copy(downloadedMedias = it.downloadedMedias.filter { media -> media.id !in mediaIds }) }

    /** This targets to rearrange downloaded medias*/
    fun updateSort(sort: Sort) {
        // Orders the current list by name and leaves the upstream list untouched. For names "b",
        // "a", Az gives "a", "b" and Za gives "b", "a".
        val downloadedMedias = when (sort) {
            Sort.Az -> {
                uiState.value.downloadedMedias.sortedBy { media -> media.name }
            }

            Sort.Za -> {
                uiState.value.downloadedMedias.sortedByDescending { media -> media.name }
            }
        }

        // The list and the chosen sort are written in one update, so observers never see one
        // without the other.
        _uiState.update { currentState ->
            currentState.copy(
                downloadedMedias = downloadedMedias,
                sort = sort,
            )
        }
    }
}
