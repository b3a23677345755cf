/*
 * Actions offered for the what's-new list, each pairing an icon with a label resource. The get:
 * target puts the resource annotations on the property getters that implement ContextDialogAction.
 */
package com.melnelix.ui.notifications.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ContextDialogAction

/** What can be done with all new medias at once. */
enum class WhatsNewAction(
    @get:DrawableRes override val iconResId: Int,
    @get:StringRes override val labelResId: Int,
) : ContextDialogAction {
    MarkAsSeen(R.drawable.ic_eye, R.string.dialog_media_action_mark_as_seen),
    AddToCollection(R.drawable.ic_collections, R.string.dialog_media_action_add_to_collection),
}
