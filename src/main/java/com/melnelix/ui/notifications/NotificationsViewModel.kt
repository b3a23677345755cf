/*
 * Holds the notifications screen state and runs its three user actions as coroutines in
 * viewModelScope. updateNotifications fetches notifications for every session user, converts them
 * with toNotifications and writes the list into the state flow. The two mark-as-read calls only
 * write through the repositories and leave uiState as it is until updateNotifications runs again.
 */
package com.melnelix.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.NotificationRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.data.repositories.sessionUsers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val notificationRepository: NotificationRepository,
    private val mediaRepository: MediaRepository,
    private val sessionRepository: SessionRepository
) :
    ViewModel() {
    /**
     * Writable backing flow that only this class changes; the UI observes the read-only uiState
     * view of it.
     */
    private val _uiState: MutableStateFlow<NotificationsUiState> =
        MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    fun markNotificationAsRead(notification: Notification) {
        viewModelScope.launch {
            val selectedUser = sessionRepository.selectedSessionUser
            // When no session user is selected, the repository call is skipped and nothing is
            // marked.
            selectedUser?.let {
                notificationRepository.markNotificationAsViewed(notification.id, it)
            }
        }
    }

    fun markNewMediasAsRead(mediaIds: List<Int>) {
        viewModelScope.launch {
            mediaRepository.markMediaSeen(mediaIds)
        }
    }

    fun updateNotifications() {
        viewModelScope.launch {
            // Notifications are fetched for all session users at once, not only the selected one.
            val sessionUsers = sessionRepository.sessionUsers
            val notifications = notificationRepository.fetchNotifications(sessionUsers)
            // copy keeps every other field of the current state and replaces only the list.
            _uiState.update { it.copy(notifications = notifications.toNotifications()) }
        }
    }
}
