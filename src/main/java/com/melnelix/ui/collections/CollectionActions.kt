package com.melnelix.ui.collections

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ContextDialogAction

/** Actions on a whole collection; [localOnly] ones change it, so shared collections don't offer them. */
enum class CollectionActions(
    @get:DrawableRes override val iconResId: Int,
    @get:StringRes override val labelResId: Int,
    val localOnly: Boolean = false,
) : ContextDialogAction {
    Share(R.drawable.ic_share, R.string.dialog_collection_action_share),
    AddToCollection(R.drawable.ic_collections, R.string.dialog_collection_action_add_to_collection),
    Download(R.drawable.ic_download, R.string.dialog_collection_action_download),
    ViewInfo(R.drawable.ic_info, R.string.dialog_media_action_view_info),
    Edit(R.drawable.ic_edit, R.string.dialog_collection_action_edit, localOnly = true),
    Remove(R.drawable.ic_trash, R.string.dialog_collection_action_remove, localOnly = true),
}

/** Media actions that only apply inside a collection; added to the media actions dialog's list. */
enum class CollectionMediaAction(
    @get:DrawableRes override val iconResId: Int,
    @get:StringRes override val labelResId: Int,
) : ContextDialogAction {
    RemoveFromCollection(R.drawable.ic_trash, R.string.dialog_media_action_remove_from_collection),
}
