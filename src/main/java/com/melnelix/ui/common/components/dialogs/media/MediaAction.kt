/*
 * Defines the fixed set of media context-menu actions, each pairing a drawable and a string
 * resource so a ContextActionsDialog can render it as a ContextDialogAction. Add and remove
 * variants of the basket, download and favorites actions share one icon and differ only in label;
 * MediaActionsDialog keeps only one of each pair, chosen from the current state of the media.
 */
package com.melnelix.ui.common.components.dialogs.media

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ContextDialogAction

/**
 * Declaration order is the default order of the dialog, since MediaActionsDialog builds its
 * default list from values().
 */
enum class MediaAction(
    @get:DrawableRes override val iconResId: Int,
    @get:StringRes override val labelResId: Int
) : ContextDialogAction {
    Select(
        iconResId = R.drawable.ic_select,
        labelResId = R.string.dialog_media_action_select
    ),
    Share(
        iconResId = R.drawable.ic_share,
        labelResId = R.string.dialog_media_action_share
    ),
    AddToBasket(
        iconResId = R.drawable.ic_basket,
        labelResId = R.string.dialog_media_action_add_to_basket
    ),
    /**
     * Same icon as AddToBasket, so the label alone tells the user which way the toggle goes.
     */
    RemoveFromBasket(
        iconResId = R.drawable.ic_basket,
        labelResId = R.string.dialog_media_action_remove_from_basket
    ),
    AddToCollection(
        iconResId = R.drawable.ic_collections,
        labelResId = R.string.add_to_collection_button
    ),
    Download(
        iconResId = R.drawable.ic_download,
        labelResId = R.string.dialog_media_action_download
    ),
    /**
     * Shares the download icon with Download; the dialog never shows both while canDownload is
     * true.
     */
    RemoveDownload(
        iconResId = R.drawable.ic_download,
        labelResId = R.string.dialog_media_action_remove_download
    ),
    ViewInfo(
        iconResId = R.drawable.ic_info,
        labelResId = R.string.dialog_media_action_view_info
    ),
    AddToFavorites(
        iconResId = R.drawable.ic_heart,
        labelResId = R.string.dialog_media_action_add_to_favorites
    ),
    /**
     * Shares the heart icon with AddToFavorites; only one of the two survives the dialog's
     * pruning.
     */
    RemoveFromFavorites(
        iconResId = R.drawable.ic_heart,
        labelResId = R.string.dialog_media_action_remove_from_favorites
    ),
    OpenIn(
        iconResId = R.drawable.ic_open_in,
        labelResId = R.string.dialog_media_action_open_in
    ),
    Print(
        iconResId = R.drawable.ic_print,
        labelResId = R.string.dialog_media_action_print
    )
}
