/*
 * Gathers the library screen's state into one StateFlow: carousels, categories, new medias,
 * collections, unviewed notifications and theme. Each collector shown here changes only its own
 * field through an atomic update of a copy. Per-session work is delegated to handleSessionDetail,
 * and loadLibraryMedia writes new medias straight into the internal state flow.
 */
package com.melnelix.ui.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.Carousel
import com.melnelix.data.models.Category
import com.melnelix.data.models.Collection
import com.melnelix.data.models.Media
import com.melnelix.data.models.ModusTheme
import com.melnelix.data.models.Notification
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.NotificationRepository
import com.melnelix.data.repositories.ThemeRepository
import com.melnelix.domain.models.collections
import com.melnelix.domain.models.selectedContentGroup
import com.melnelix.domain.observers.ObserveSessionDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class LibraryUiState(
    val carousels: List<Carousel> = emptyList(),
    val categories: List<Category> = emptyList(),
    val newMedias: List<Media> = emptyList(),
    val collections: List<Collection> = emptyList(),
    val notifications: List<Notification> = emptyList(),
    val theme: ModusTheme? = null,
)

@HiltViewModel
class LibraryViewModel @Inject constructor(
    val observeSessionDetail: ObserveSessionDetail,
    private val mediaRepository: MediaRepository,
    val themeRepository: ThemeRepository,
    private val categoryRepository: CategoryRepository,
    notificationRepository: NotificationRepository,
) : ViewModel() {
    /**
     * Internal so that helpers in this module, such as loadLibraryMedia, can write to it; screens
     * read uiState.
     */
    internal val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    init {
        // Each session detail cancels the media and theme collections started for the one before.
        viewModelScope.launch {
            // coroutineScope keeps this collector suspended until everything handleSessionDetail
            // launched has ended, so collectLatest can cancel all of it as a unit.
            observeSessionDetail.flow.collectLatest {
                coroutineScope { handleSessionDetail(it, this@LibraryViewModel, this, mediaRepository) }
            }
        }
        viewModelScope.launch {
            // Only a change in the selected content group's collections updates the state; a
            // missing user or group gives an empty list.
            observeSessionDetail.flow.map { it.selectedSessionUser?.selectedContentGroup?.collections.orEmpty() }
                .distinctUntilChanged()
                .collect { collections -> _uiState.update { it.copy(collections = collections) } }
        }
        viewModelScope.launch {
            // Only notifications not yet viewed are kept.
            notificationRepository.getNotifications()
                .collect { notifications -> _uiState.update { it.copy(notifications = notifications.filter { n -> !n.viewed }) } }
        }
    }

    /**
     * Returns a collector that stores each theme in the state, null included.
     */
    fun libraryThemeCollector(): suspend (ModusTheme?) -> Unit = { theme -> _uiState.update { it.copy(theme = theme) } }

    suspend fun getMedia(mediaId: Int) = mediaRepository.getMedia(mediaId)

    suspend fun getCategory(categoryId: Int) = categoryRepository.getCategory(categoryId)
}

/** Follows the medias of the selected content group the user has not seen yet. */
internal suspend fun loadLibraryMedia(mediaRepository: MediaRepository, userId: Int, libraryViewModel: LibraryViewModel) {
    // Reads the session once: with no content group selected it returns at once, and a group
    // selected later is not picked up by this call.
    val contentGroupId = libraryViewModel.observeSessionDetail.flow.value.selectedSessionUser?.selectedContentGroupId ?: return
    // Suspends for as long as the flow runs, replacing newMedias on each emission.
    mediaRepository.getNewMediasFlow(userId, contentGroupId).collect { medias ->
        libraryViewModel._uiState.update { it.copy(newMedias = medias) }
    }
}
