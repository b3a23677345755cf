package com.melnelix.ui.common.components.dialogs

import android.os.Parcelable
import androidx.compose.runtime.staticCompositionLocalOf
import com.melnelix.data.models.ContentItemId
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.MediaViewerItem
import dev.olshevski.navigation.reimagined.NavController
import java.util.UUID
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The dialogs opened over the home screens, on their own back stack. */
sealed interface HomeDialogRouting : Parcelable {
    /** The actions on the given media. A lambda can't be parcelled, so onSelectMedias is not restored. */
    @Parcelize data class MediaActions(
        val mediaIds: List<Int>,
        val mediaItems: List<MediaViewerItem>,
        val mediaActions: List<MediaAction> = MediaAction.values().toList()
    ) : HomeDialogRouting {
        @IgnoredOnParcel var onSelectMedias: (() -> Unit)? = null
    }

    @Parcelize data class ShareContent(val contentItemIds: List<ContentItemId>, val collectionIds: List<UUID>) : HomeDialogRouting

    @Parcelize data class ShareContentEmail(val contentItemIds: List<ContentItemId>, val collectionIds: List<UUID>) : HomeDialogRouting

    @Parcelize data class ShareContentLink(val contentItemIds: List<ContentItemId>, val collectionIds: List<UUID>) : HomeDialogRouting

    @Parcelize data class BuildDsr(val mediaIds: List<Int>) : HomeDialogRouting
}

/** The home dialog back stack, for screens inside the home UI to open dialogs on. */
val LocalHomeDialogController = staticCompositionLocalOf<NavController<HomeDialogRouting>> {
    error("No home dialog controller provided")
}
