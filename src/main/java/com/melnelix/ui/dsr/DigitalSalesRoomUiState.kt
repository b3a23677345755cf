/*
 * Defines the room filters, each a label resource and a predicate, and the state that applies the
 * chosen filter to the loaded rooms.
 */
package com.melnelix.ui.dsr

import androidx.annotation.StringRes
import com.melnelix.data.repositories.DigitalSalesRoom
import com.melnelix.ui.common.R

/** Which rooms the list shows: All is every active room, Shared those with invited users. */
enum class DigitalSalesRoomFilter(@StringRes val labelResId: Int, val matches: (DigitalSalesRoom) -> Boolean) {
    All(R.string.dsr_filter_all, { !it.archived && !it.deleted }),
    Shared(R.string.dsr_filter_shared, { !it.archived && !it.deleted && it.countInvitedUsers > 0 }),
    Archived(R.string.dsr_filter_archived, { it.archived && !it.deleted }),
    Deleted(R.string.dsr_filter_deleted, { it.deleted }),
}

data class DigitalSalesRoomUiState(
    val digitalSalesRooms: List<DigitalSalesRoom> = emptyList(),
    val filter: DigitalSalesRoomFilter = DigitalSalesRoomFilter.All,
) {
    /**
     * Filtered again on every read; a deleted room matches only Deleted, because every other
     * filter requires the room not to be deleted.
     */
    val filteredRooms: List<DigitalSalesRoom> get() = digitalSalesRooms.filter(filter.matches)
}
