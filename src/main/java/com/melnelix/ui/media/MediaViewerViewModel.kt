/*
 * Backs the media viewer screens. It publishes the selected language's labels, tracks viewed
 * medias, downloads or removes media files, hands out the access token and uploads files for web
 * bundles. Download and removal report through the private appUpdateState, which appUpdateUiState
 * maps for the screen. All work is launched in viewModelScope, so callbacks run only if the
 * ViewModel is still alive when the work ends.
 */
package com.melnelix.ui.media

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.getFile
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.models.toLocalizationMap
import com.melnelix.data.repositories.DownloadRequestRepository
import com.melnelix.data.repositories.EventRepository
import com.melnelix.data.repositories.FileUploadRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.domain.models.labels
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.ui.common.util.AppUpdateState
import com.melnelix.ui.common.util.ModusSyncUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class MediaViewerUiState(val localizationMap: Map<String, String> = emptyMap())

@HiltViewModel
class MediaViewerViewModel @Inject constructor(
    private val observeSessionDetail: ObserveSessionDetail,
    private val eventRepository: EventRepository,
    private val mediaRepository: MediaRepository,
    private val downloadRequestRepository: DownloadRequestRepository,
    private val downloadFilesUseCase: DownloadFilesUseCase,
    private val fileUploadRepository: FileUploadRepository,
) : ViewModel() {
    /** The labels of the session's selected language. */
    val uiState: StateFlow<MediaViewerUiState> = observeSessionDetail.flow
        .map { MediaViewerUiState(it.selectedLanguage?.labels?.toLocalizationMap() ?: emptyMap()) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, MediaViewerUiState())

    /**
     * Only downloadMedias and removeDownloadedMedias change this state.
     */
    private val appUpdateState = MutableStateFlow(AppUpdateState())
    val appUpdateUiState: StateFlow<ModusSyncUiState> = appUpdateState
        .map { it.toUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ModusSyncUiState.Idle)

    /**
     * Only the last tracked id is kept, so switching from media A to B and back to A tracks A
     * again.
     */
    private var trackedMediaId: Int? = null

    /** Tracks the media as seen once, though the viewer calls this on each composition. */
    fun trackMedia(mediaId: Int, mediaName: String?) {
        if (trackedMediaId == mediaId) return
        // Set before launching, so a repeated call that comes while the event is still being sent
        // returns early.
        trackedMediaId = mediaId
        viewModelScope.launch { eventRepository.trackMedia(mediaId, mediaName ?: "") }
    }

    /** Downloads the files of the medias available offline; onDownloaded runs once they are all in. */
    fun downloadMedias(mediaIds: List<Int>, onDownloaded: () -> Unit = {}) {
        viewModelScope.launch {
            // Marks the sync as started before the medias are even looked up.
            appUpdateState.update { it.copy(isSyncInProgress = true, isDownloadAsYouGo = false) }
            // Only medias flagged as available offline and having a file record are downloaded;
            // the others are dropped without notice.
            val fileRecords = mediaRepository.getMedias(mediaIds).filter { it.isAvailableOffline }.mapNotNull { it.fileRecord }
            val requests = downloadRequestRepository.createDownloadRequestsFromFileRecords(fileRecords)
            // takeWhile stops at the first complete progress and does not pass it on, so that
            // value never reaches the state.
            downloadFilesUseCase(DownloadFilesUseCase.Params(requests = requests))
                .takeWhile { !it.isComplete }
                .collect { progress -> appUpdateState.update { it.copy(progress = progress.progress) } }
            // The final progress is set to 1f here instead, after the progress flow has ended.
            appUpdateState.update { it.copy(isSyncInProgress = false, isSyncComplete = true, progress = 1f) }
            onDownloaded()
        }
    }

    fun removeDownloadedMedias(context: Context, mediaIds: List<Int>) {
        viewModelScope.launch {
            // Deletes the local file of each given media that has a file record, without the
            // offline filter that downloads use.
            mediaRepository.getMedias(mediaIds).mapNotNull { it.fileRecord }.forEach { it.getFile(context).delete() }
            // Flagged only after every delete has run.
            appUpdateState.update { it.copy(isDownloadsRemoved = true) }
        }
    }

    /** The access token of the selected user, put into streaming links. */
    fun bearerToken(): String = observeSessionDetail.flow.value.selectedSessionUser?.accessToken ?: ""

    /** Uploads a file a web bundle asked for; onUploaded gets the uploaded file's id (null on failure). */
    fun uploadFile(guid: String, file: File, fileType: String, onUploaded: (Int?) -> Unit) {
        // The repository's result goes straight to the callback once the upload call returns.
        viewModelScope.launch { onUploaded(fileUploadRepository.uploadFile(guid, file, fileType)) }
    }
}
