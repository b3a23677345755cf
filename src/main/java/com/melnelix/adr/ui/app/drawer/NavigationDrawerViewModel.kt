/*
 * Builds the navigation drawer's UI state as one StateFlow that several sources fill, each
 * changing only its own fields. On creation, one collector maps the selected session user to name,
 * title, favorite and basket counts and feature flags, and another mirrors the notification count.
 * For accounts using embedded learning, a discovery lookup then sets the coaching flag. The screen
 * can also set that flag from stored preferences and refresh the downloads count on demand, so
 * whichever writes coachingEnabled last wins.
 */
package com.melnelix.adr.ui.app.drawer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.getFile
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.BtcDiscoveryRepository
import com.melnelix.data.repositories.NotificationRepository
import com.melnelix.domain.models.account
import com.melnelix.domain.models.basketMedias
import com.melnelix.domain.models.downloadedMedias
import com.melnelix.domain.models.favoritesMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.SyncStaleDatabaseCase
import com.melnelix.ui.common.util.AppPreferencesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class NavigationDrawerViewModel @Inject constructor(
    private val observeSessionDetail: ObserveSessionDetail,
    notificationsRepository: NotificationRepository,
    private val discoveryRepository: BtcDiscoveryRepository,
    private val syncStaleDatabaseCase: SyncStaleDatabaseCase,
) : ViewModel() {

    /**
     * Every writer goes through update with copy, so the concurrent collectors change only their
     * own fields without losing each other's.
     */
    private val _uiState = MutableStateFlow(NavigationDrawerUiState())
    val uiState: StateFlow<NavigationDrawerUiState>
        get() = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Null users are dropped and an unchanged user is skipped, so the state is rebuilt
            // only when the selected user changes; collectLatest cancels an unfinished rebuild
            // when a newer user arrives.
            observeSessionDetail.flow
                .map { session -> session.selectedSessionUser?.user }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest { user ->
                    val sessionUser = observeSessionDetail.flow.first().selectedSessionUser
                    val account = sessionUser?.account

                    // Microlearning shows if either account flag is true; with no account it is
                    // false while presentations default to true.
                    _uiState.update { state ->
                        state.copy(
                            userName = "${user.firstName} ${user.lastName}",
                            userTitle = user.position,
                            null,
                            favoritesCount = user.favoritesMedias?.size ?: 0,
                            basketCount = user.basketMedias?.size ?: 0,
                            microlearningEnabled = (account?.microLearningEnabled
                                ?: false) || (account?.useBrainsharkEmbeddedLearning
                                ?: false),
                            presentationsEnabled = account?.isPresentationEnabled ?: true,
                        )
                    }
                    // Only embedded-learning accounts trigger the discovery lookup; others keep
                    // the current coaching flag.
                    if (account?.useBrainsharkEmbeddedLearning == true) {
                        getBrainsharkLearning(account.id)
                    }
                }
        }

        viewModelScope.launch {
            // The count follows each emitted list's size, so an empty list gives zero.
            notificationsRepository.getNotifications().collect { notifications ->
                _uiState.update { state ->
                    state.copy(notificationCount = notifications.size)
                }
            }
        }
    }

    /**
     * The sync runs in viewModelScope and is cancelled if the ViewModel is cleared.
     */
    fun syncStaleDatabaseItems() {
        viewModelScope.launch {
            syncStaleDatabaseCase(Unit)
        }
    }

    private fun getBrainsharkLearning(accountId: Int) {
        // The drawer checked the stored coaching link before discovery stored it: check again.
        viewModelScope.launch {
            // A null discovery or hub navigation leaves the state unchanged; otherwise coaching is
            // enabled only for a non-empty launch URL.
            discoveryRepository.getDiscovery(accountId)?.data?.hubPlatformNavigationV1?.let { hub ->
                _uiState.update { it.copy(coachingEnabled = !hub.coachingLaunchURL.isNullOrEmpty()) }
            }
        }
    }

    /**
     * Checks if coaching URL is available in preferences.
     */
    fun checkCoachingUrl(context: Context) {
        AppPreferencesUtils.getCoachingUrl(context)
        // An absent or empty stored URL disables coaching.
        _uiState.update { state ->
            state.copy(coachingEnabled = !AppPreferencesUtils.getCoachingUrl(context).isNullOrEmpty())
        }
    }

    /**
     * Updates the downloaded medias count.
     * Counts only downloaded media that still exist on the device.
     */
    fun updateDownloadedMedias(context: Context) {
        // The session is read once at call time, so a later user change needs another call; no
        // session user gives a count of zero.
        val sessionUser = observeSessionDetail.flow.value.selectedSessionUser
        val downloadedMedias = sessionUser?.user?.downloadedMedias ?: emptyList()
        val existingMedias = downloadedMedias.toMutableList()
        existingMedias.clear()
        // A media counts only if it has a file record whose resolved file exists; for example,
        // three downloads with one deleted file give downloadsCount 2.
        existingMedias.addAll(
            downloadedMedias.filter { media ->
                media.fileRecord?.getFile(context)?.exists() ?: false
            }
        )
        _uiState.update { state ->
            state.copy(downloadsCount = existingMedias.size)
        }
    }
}
