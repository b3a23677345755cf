package com.melnelix.ui.search

import android.os.Parcelable
import com.melnelix.ui.common.util.MediaViewerItem
import kotlinx.parcelize.Parcelize

sealed interface SearchRouting : Parcelable {
    /** The query with its recent queries. */
    @Parcelize data object Query : SearchRouting
    @Parcelize data object Results : SearchRouting
}

sealed interface SearchDialogRouting : Parcelable {
    /** Actions on the checked results, or on all results outside selection mode. */
    @Parcelize data object SearchActions : SearchDialogRouting
    @Parcelize data class SearchIndividualActions(val media: MediaViewerItem) : SearchDialogRouting
}
