/*
 * Works in two stages. First it shows a description and a share-now button. Tapping that asks the
 * shared view model, set up through shareDialogViewModel, for a share URL, and once one arrives
 * the URL is shown as selectable text with Copy and Share buttons. The e-mail button calls
 * onCreateEmail at either stage, and dismissing calls onBack.
 */
package com.melnelix.ui.common.components.dialogs.share

import android.content.Intent
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import com.melnelix.data.models.ContentItemId
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.DialogButtons
import com.melnelix.ui.common.components.dialogs.TitledDialog
import com.melnelix.ui.common.util.LocalLocalizer
import java.util.UUID
import kotlinx.coroutines.launch

/** Makes a share link to the content, to copy or send with any app; or switches to e-mail. */
@Composable
fun ShareLinkDialog(
    contentItemIds: List<ContentItemId>,
    collectionIds: List<UUID>,
    onBack: () -> Unit,
    onCreateEmail: () -> Unit
) {
    val viewModel = shareDialogViewModel(contentItemIds, collectionIds)
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Null means no link has been made yet. Plain remember keeps it only while the dialog stays in
    // the composition, so recreation returns to the first stage.
    var link by remember { mutableStateOf<String?>(null) }
    TitledDialog(localizer.localizedStringResource(context, R.string.dialog_option_share_link), onBack) {
        // A delegated var can't be smart-cast, so the local copy lets the lambdas below use a
        // non-null String.
        val shownLink = link
        if (shownLink == null) {
            Text(localizer.localizedStringResource(context, R.string.dialog_option_share_link_description))
        } else {
            SelectionContainer { Text(shownLink) }
        }
        TextButton(onClick = onCreateEmail) {
            Text(localizer.localizedStringResource(context, R.string.dialog_option_share_email))
        }
        DialogButtons {
            if (shownLink == null) {
                // If getShareUrl returns null, link stays null and this button remains for another
                // try.
                Button(onClick = { scope.launch { link = viewModel.getShareUrl(context) } }) {
                    Text(localizer.localizedStringResource(context, R.string.dialog_media_action_share_now))
                }
            } else {
                // Copies the same string that is shown in the selectable text.
                TextButton(onClick = { clipboard.setText(AnnotatedString(shownLink)) }) {
                    Text(localizer.localize("Copy"))
                }
                // Builds a plain-text ACTION_SEND in a chooser with no title. startShareActivity
                // ignores any failure to start it.
                Button(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shownLink)
                    startShareActivity(context, Intent.createChooser(send, null))
                }) {
                    Text(localizer.localizedStringResource(context, R.string.dialog_media_action_share))
                }
            }
        }
    }
}
