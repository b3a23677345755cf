/*
 * Routes of the collections screen host and its dialog host; @Parcelize makes them Parcelable so
 * the navigation backstacks can hold and save them.
 */
package com.melnelix.ui.collections

import android.os.Parcelable
import com.melnelix.ui.common.util.MediaViewerItem
import java.util.UUID
import kotlinx.parcelize.Parcelize

sealed interface CollectionsRouting : Parcelable {
    @Parcelize
    object List : CollectionsRouting

    @Parcelize
    data class View(val collectionId: UUID) : CollectionsRouting
}

sealed interface CollectionsDialogRouting : Parcelable {
    @Parcelize
    data class MediaActions(val collectionId: UUID, val medias: List<MediaViewerItem>) : CollectionsDialogRouting

    /**
     * isLocal decides whether localOnly collection actions are offered.
     */
    @Parcelize
    data class CollectionActions(val collectionIds: List<UUID>, val isLocal: Boolean) : CollectionsDialogRouting
}
