package com.melnelix.ui.common.components.dialogs.share

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ContextDialogAction

/** The apps a share message can be sent with, in the share dialog's order. */
enum class ShareTarget(
    @get:DrawableRes override val iconResId: Int,
    @get:StringRes override val labelResId: Int
) : ContextDialogAction {
    Email(R.drawable.ic_envelope, R.string.dialog_share_action_email),
    Outlook(R.drawable.ic_envelope, R.string.dialog_share_action_outlook),
    Sms(R.drawable.ic_comment, R.string.dialog_share_action_sms),
    WhatsApp(R.drawable.ic_comment, R.string.dialog_share_action_whatsapp)
}

/** The ways to share content: an e-mail from a template, or a link. */
enum class ShareOptionTarget(
    @DrawableRes val iconResId: Int,
    @StringRes val labelResId: Int,
    @StringRes val descriptionResId: Int
) {
    ShareViaEmail(R.drawable.ic_envelope, R.string.dialog_option_share_email, R.string.dialog_option_share_email_description),
    ShareViaLink(R.drawable.ic_asset_link, R.string.dialog_option_share_link, R.string.dialog_option_share_link_description)
}
