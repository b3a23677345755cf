package com.melnelix.ui.media

import android.os.Parcelable
import com.melnelix.data.models.ContentItemId
import java.util.UUID
import kotlinx.parcelize.Parcelize

/** The pages of the media viewer. */
sealed interface MediaViewerRouting : Parcelable {
    @Parcelize data object ViewMedia : MediaViewerRouting
    @Parcelize data object ViewInfo : MediaViewerRouting
    @Parcelize data class AddToCollection(val mediaIds: List<Int>) : MediaViewerRouting
    @Parcelize data class EditCollection(val collectionId: UUID? = null, val createNew: Boolean = false) : MediaViewerRouting
}

/** The dialogs shown over the media viewer, on their own back stack. */
sealed interface MediaViewerDialogRouting : Parcelable {
    @Parcelize data object MediaActions : MediaViewerDialogRouting
    @Parcelize data class ShareContent(val contentItemIds: List<ContentItemId>, val collectionIds: List<UUID>) : MediaViewerDialogRouting
}
