/*
 * Collects a title in a text field and, on Create, asks ShareDialogViewModel for a share URL of
 * the given media ids under that title. When a URL comes back, it goes to onCreateBtnClick. The
 * title survives recreation, while the in-progress flag lives only in the composition.
 */
package com.melnelix.ui.common.components.dialogs.share

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.DialogButtons
import com.melnelix.ui.common.components.dialogs.TitledDialog
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import kotlinx.coroutines.launch

/** Builds a digital sales room of the medias under the given title; onCreateBtnClick gets its link. */
@Composable
fun BuildDsrDialog(mediaIds: List<Int>, onCreateBtnClick: (String) -> Unit, onDismiss: () -> Unit) {
    val viewModel: ShareDialogViewModel = hiltViewModel()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed title across configuration changes. An empty title is still
    // sent on Create.
    var title by rememberSaveable { mutableStateOf("") }
    // While true, Create is disabled, so a second tap cannot start another request before the
    // first returns.
    var creating by remember { mutableStateOf(false) }
    TitledDialog(localizer.localizedStringResource(context, R.string.dialog_media_action_build_dsr), onDismiss) {
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            label = { Text(localizer.localize("Title")) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        DialogButtons {
            TextButton(onClick = onDismiss) { Text(localizer.localize("Cancel")) }
            Button(enabled = !creating, onClick = {
                creating = true
                scope.launch {
                    // When getShareUrl returns null, onCreateBtnClick is not called, the dialog
                    // stays open and Create is enabled again. The coroutine belongs to
                    // rememberCoroutineScope, so it is cancelled if the dialog leaves the
                    // composition.
                    viewModel.getShareUrl(context, mediaIds, title = title)?.let(onCreateBtnClick)
                    creating = false
                }
            }) { Text(localizer.localize("Create")) }
        }
    }
}
