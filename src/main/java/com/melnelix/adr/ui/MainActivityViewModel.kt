/*
 * Holds the main screen's state for a signed-in session and runs sync, media download, media
 * deletion and file upload jobs in viewModelScope. Four collectors started at construction fold
 * session, theme, localization and user data into one MainActivityState, and each writes only its
 * own fields through atomic updates. Sync and download progress goes into a separate
 * AppUpdateState, which is mapped to a UI state for observers. A new sync is skipped while the
 * in-progress flag is set, and sync and download clear that flag only when progress reports
 * exactly 1f or when no file sync runs.
 */
package com.melnelix.adr.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.impl.local.db.daos.MediaDao
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.User
import com.melnelix.data.models.bearerToken
import com.melnelix.data.models.getFile
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.models.toLocalizationMap
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.DownloadRequestRepository
import com.melnelix.data.repositories.FileUploadRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.ThemeRepository
import com.melnelix.data.repositories.selectedSessionUserFlow
import com.melnelix.data.repositories.session
import com.melnelix.domain.models.SessionDetail
import com.melnelix.domain.models.SessionUserDetail
import com.melnelix.domain.models.labels
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.domain.usecases.SignOutUseCase
import com.melnelix.domain.usecases.SyncFilesUseCase
import com.melnelix.domain.usecases.SyncUseCase
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.AppUpdateState
import com.melnelix.ui.common.util.ModusSyncUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MainActivityViewModel @Inject constructor(
    private val observeSessionDetail: ObserveSessionDetail,
    private val signOutUseCase: SignOutUseCase,
    private val syncUseCase: SyncUseCase,
    private val syncFilesUseCase: SyncFilesUseCase,
    private val themeRepository: ThemeRepository,
    private val mediaRepository: MediaRepository,
    private val sessionRepository: SessionRepository,
    private val downloadFilesUseCase: DownloadFilesUseCase,
    private val downloadRequestRepository: DownloadRequestRepository,
    private val fileUploadRepository: FileUploadRepository,
    private val authenticationRepository: AuthenticationRepository,
    private val mediaDao: MediaDao
) : ViewModel() {
    /**
     * Written only by the init collectors; each copy changes just the fields that collector owns,
     * so collectors running at the same time keep each other's values.
     */
    private val _activityState: MutableStateFlow<MainActivityState> = MutableStateFlow(MainActivityState())
    val activityState: StateFlow<MainActivityState>
        get() = _activityState.asStateFlow()

    private val _appUpdateState: MutableStateFlow<AppUpdateState> = MutableStateFlow(AppUpdateState())
    /**
     * The mapping stays active for five seconds after the last subscriber leaves, so a quick
     * configuration change does not restart it; the initial value is computed from the current
     * state so early readers see real data.
     */
    val appUpdateUiState: StateFlow<ModusSyncUiState> = _appUpdateState
        .map { it.toUiState() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _appUpdateState.value.toUiState()
        )



    init {
        viewModelScope.launch {
            // Emits signed-in state plus account and group themes; collectLatest drops work on a
            // stale state when a newer one arrives.
            observeSessionDetail(Unit)
                .mapState()
                .collectLatest { state ->
                    _activityState.update { current ->
                        current.copy(state = state)
                    }

                }
        }

        viewModelScope.launch {
            // Labels of the selected language are merged into the existing map rather than
            // replacing it, so keys from an earlier language stay unless the new labels redefine
            // them; a null label set leaves the map as it is.
            observeSessionDetail(Unit)
                .mapSessionDetail()
                .filterNotNull()
                .map { sessionDetail ->
                    sessionDetail.selectedLanguage?.labels?.toLocalizationMap()
                }
                .collectLatest { theme ->
                    _activityState.update { current ->
                        current.copy(
                            localizationMap = current.localizationMap
                                .addAll(theme)
                        )
                    }
                }
        }

        viewModelScope.launch {
            sessionRepository.selectedSessionUserFlow
                .mapSessionUser()
                .filterNotNull()
                .collectLatest {
                    // Image URI and initials come from the matched user entry; a null user gives a
                    // null URI and empty initials.
                    _activityState.update { current ->
                        current.copy(
                            userImageUri = it.user?.profilePicture,
                            userInitials = it.user.computeInitials()
                        )
                    }
                }
        }

        viewModelScope.launch {
            sessionRepository.selectedSessionUserFlow
                .mapSessionUser()
                .filterNotNull()
                .collectLatest {
                    // hasImageUri is false for both a null and an empty picture value;
                    // autoDownload is true only when the account flag is exactly true, so a
                    // missing account gives false.
                    _activityState.update { current ->
                        current.copy(
                            hasImageUri = !it.user?.profilePicture.isNullOrEmpty(),
                            autoDownload = it.account?.downloadAllContent == true
                        )
                    }
                }
        }
    }



    suspend fun isValidSessionToken(): Boolean {
        return sessionRepository.isValidSessionToken()
    }

    fun signOut() {
        viewModelScope.launch {
            signOutUseCase(Unit)
        }
    }

    // Syncs when there is no previous sync or the last one is more than five minutes old
    fun updateOnResume(context: Context) {
        val syncDate = AppPreferencesUtils.getSyncDate(context)
        syncDate?.let {
            val from: Instant = Date(syncDate.time).toInstant()
            val to: Instant = java.util.Date().toInstant()
            val duration = Duration.between(from, to)
            // toMinutes truncates, so a gap of 5 minutes 59 seconds yields 5 and does not sync;
            // the gap must reach six whole minutes. A stored date in the future gives a negative
            // duration and also skips the sync.
            if (duration.toMinutes() > 5) {
                syncData(context)
            }
        } ?: run {
            // No stored sync date means no sync has been recorded, so one starts at once.
            syncData(context)
        }

    }

    private fun syncData(context: Context) {
        // The date is recorded before the sync starts, so a failed or still-running sync still
        // counts as the last sync for the five-minute check.
        AppPreferencesUtils.updateSyncDate(context)
        // isDownloadAsYouGo is the inverse of the download-all preference: with download-all
        // enabled, files sync with isDownloadAsYouGo false.
        update(!AppPreferencesUtils.isDownloadAllContent(context))
    }

    fun update(isDownloadAsYouGo: Boolean = false) {
        // Returns without launching while a sync or a download has set the in-progress flag.
        if (_appUpdateState.value.isSyncInProgress) {
            return
        }
        viewModelScope.launch {
            _appUpdateState.update { current ->
                current.copy(
                    isSyncInProgress = true,
                    progress = 0f
                )
            }
            // With no selected session user the account settings call gets an empty bearer string.
            val bearer = sessionRepository.session.selectedSessionUser?.bearerToken ?: ""
            authenticationRepository.updateAccountSettings(bearer)
            // File sync starts only when the data sync returns true; otherwise filesSync is null
            // and the run branch below marks the sync complete without any progress values.
            val filesSync  = syncUseCase(SyncUseCase.Params()).takeIf { it }?.let {
                syncFilesUseCase(
                    SyncFilesUseCase.Params(
                        isDownloadAsYouGo = isDownloadAsYouGo
                    )
                )
            }

            // Every progress value is stored, but completion is set only when a value equals
            // exactly 1f; if the flow ends below 1f the in-progress flag stays set and later
            // update calls return early.
            filesSync?.collectLatest { progressState ->
                _appUpdateState.update {current ->
                    current.copy(
                        progress = progressState,
                        isDownloadAsYouGo = isDownloadAsYouGo
                    )
                }
                if (progressState == 1f) {
                    _appUpdateState.update {current ->
                        current.copy(
                            isSyncInProgress = false,
                            isSyncComplete = true
                        )
                    }
                }
            } ?: run {
                // collectLatest returns Unit, so this branch runs only when filesSync is null, not
                // after a finished collection.
                _appUpdateState.update {current ->
                    current.copy(
                        isSyncInProgress = false,
                        isSyncComplete = true
                    )
                }
            }
        }
    }

    fun markMediaSeen(mediaIds: List<Int>) {
        viewModelScope.launch {
            mediaRepository.markMediaSeen(mediaIds)
        }
    }

    fun downloadMedias(mediaIds: List<Int>) {
        viewModelScope.launch {
            // Sets the in-progress flag without checking it, so a download can start during a
            // sync, and update calls return early until the download reports 1f.
            _appUpdateState.update { current ->
                current.copy(
                    isSyncInProgress = true
                )
            }
            // Only media marked available offline and holding a file record are downloaded; for
            // ids 1, 2 and 3 where 2 is not offline and 3 has no record, only 1 becomes a request.
            val medias = mediaRepository.getMedias(mediaIds).filter { media ->
                media.isAvailableOffline
            }
            val fileRecords = medias.mapNotNull { media ->
                media.fileRecord
            }
            val downloadRequests = downloadRequestRepository.createDownloadRequestsFromFileRecords(fileRecords)
            val downloadResult = downloadFilesUseCase(DownloadFilesUseCase.Params(
                requests = downloadRequests
            ))

            // isDownloadAsYouGo is forced false for download progress, and isSyncComplete is never
            // set here, unlike in update.
            downloadResult.collectLatest { progressState ->
                _appUpdateState.update {current ->
                    current.copy(
                        progress = progressState.progress,
                        isDownloadAsYouGo = false
                    )
                }
                if (progressState.progress == 1f) {
                    _appUpdateState.update {current ->
                        current.copy(
                            isSyncInProgress = false
                        )
                    }
                }
            }
        }

    }

    fun removeDownloadedMedias(context: Context, mediaIds: List<Int>) {
        viewModelScope.launch {
            _appUpdateState.update { current ->
                current.copy(
                    isSyncInProgress = true
                )
            }
            // Same filter as downloadMedias, so only offline-available media with a file record
            // have files deleted.
            val fileRecords = mediaRepository.getMedias(mediaIds).filter { media ->
                media.isAvailableOffline
            }.mapNotNull { media ->
                media.fileRecord
            }
            // The boolean result of delete is ignored, so a missing file does not stop the loop
            // and isDownloadsRemoved is set either way.
            fileRecords.forEach { it.getFile(context).delete() }
            _appUpdateState.update {current ->
                current.copy(
                    isSyncInProgress = false,
                    isDownloadsRemoved = true
                )
            }
        }
    }



    /**
     * Returns the repository's result directly; the platform name is passed through unchanged.
     */
    suspend fun postDevice(deviceToken: String, snsPlatformApplicationName: String, pushNotificationsEnabled: Boolean): Boolean {
        return sessionRepository.setDeviceFirebase(deviceToken, snsPlatformApplicationName, pushNotificationsEnabled)
    }

    /** Registers this device's push token with the backend for the signed-in users. */
    suspend fun updateFirebaseToken(deviceToken: String, pushNotificationsEnabled: Boolean): Boolean =
        postDevice(deviceToken, SNS_PLATFORM_APPLICATION_NAME, pushNotificationsEnabled)

    /**
     * A missing key counts as a first run; this method only reads the flag and never writes it.
     */
    fun isFirstRun(context: Context): Boolean {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
            .getBoolean("firstRun", true)
    }

    fun uploadFile(guid: String, file: File, fileType: String, listener: (Int) -> Unit) {
        viewModelScope.launch {
            val result = fileUploadRepository.uploadFile(guid, file, fileType )
            // The listener runs in viewModelScope and is never called if the ViewModel is cleared
            // before the upload returns, or when the upload fails.
            result?.let(listener)
        }
    }

    /** Signed-in state and themes of the stored session, which the detail does not always follow. */
    private fun Flow<SessionDetail>.mapState(): Flow<SessionState> =
        combine(sessionRepository.sessionFlow) { _, session ->
            session.selectedSessionUser?.let { it.accountId to it.selectedContentGroupId }
        }.distinctUntilChanged().flatMapLatest { ids ->
            if (ids == null) flowOf(SessionState(isSignedIn = false))
            else combine(
                themeRepository.getAccountThemeFlow(ids.first),
                themeRepository.getGroupThemeWhere(ids.second)
            ) { accountTheme, groupTheme -> SessionState(true, accountTheme, groupTheme) }
        }

    /** The session detail once read, null while it is still the placeholder. */
    private fun Flow<SessionDetail>.mapSessionDetail(): Flow<SessionDetail?> =
        map { it.takeUnless { detail -> detail === SessionDetail.Default } }

    /** The detail (account, user) of the given session user. */
    private fun Flow<SessionUser?>.mapSessionUser(): Flow<SessionUserDetail?> =
        combine(observeSessionDetail.flow) { user, detail ->
            detail.sessionUsers.firstOrNull {
                // Both userId and accountId must match, so the same user under another account is
                // not picked; a null session user matches nothing and yields null, which the
                // collectors drop through filterNotNull.
                user != null && it.userId == user.userId && it.accountId == user.accountId
            } as? SessionUserDetail
        }

    /**
     * Entries from labels win on key collisions: a map of a to x merged with a to y and b to z
     * gives a to y and b to z.
     */
    private fun Map<String, String>.addAll(labels: Map<String, String>?) =
        if (labels == null) this else this + labels

    /**
     * Takes the first character of first and last name, uppercased; an empty name adds nothing, so
     * "alex" and "" give "A", and a null user gives "".
     */
    private fun User?.computeInitials() =
        this?.let { listOf(firstName, lastName).mapNotNull { name -> name.firstOrNull()?.uppercaseChar() }.joinToString("") } ?: ""

    private companion object {
        /**
         * Passed as the platform application name when updateFirebaseToken registers the device
         * token.
         */
        const val SNS_PLATFORM_APPLICATION_NAME = "GCM"
    }
}
