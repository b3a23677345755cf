/*
 * Builds the room list state by joining the selected session user's rooms, read from the
 * repository's flow, with a filter the screen sets. On creation it also asks the repository to
 * fetch rooms for the user selected at that moment.
 */
package com.melnelix.ui.dsr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.repositories.DigitalSalesRoomRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.data.repositories.selectedSessionUserFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The selected user's digital sales rooms from the local DB, refreshed from the backend on start. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class DigitalSalesRoomViewModel @Inject constructor(
    private val digitalSalesRoomRepository: DigitalSalesRoomRepository,
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val filter = MutableStateFlow(DigitalSalesRoomFilter.All)

    /**
     * A change of user id cancels the previous user's room flow; with no user the list is empty.
     * The flow is started eagerly, so it collects from creation, beginning with an empty state.
     */
    val uiState: StateFlow<DigitalSalesRoomUiState> = combine(
        sessionRepository.selectedSessionUserFlow
            .map { it?.userId }
            .distinctUntilChanged()
            .flatMapLatest { userId ->
                if (userId == null) flowOf(emptyList()) else digitalSalesRoomRepository.getDigitalSalesRoomsFlow(userId)
            },
        filter
    ) { rooms, filter -> DigitalSalesRoomUiState(rooms, filter) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DigitalSalesRoomUiState())

    init {
        // Only the user selected at construction is fetched; with no user selected, nothing
        // happens here.
        viewModelScope.launch {
            sessionRepository.selectedSessionUser?.let { digitalSalesRoomRepository.fetchDigitalSalesRooms(it) }
        }
    }

    /**
     * Setting the current filter again emits nothing, since a StateFlow skips equal values.
     */
    fun setFilter(filter: DigitalSalesRoomFilter) {
        this.filter.value = filter
    }
}
