/*
 * Shows a context-actions dialog and maps the chosen WhatsNewAction to its callback.
 */
package com.melnelix.ui.notifications.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnelix.ui.common.components.dialogs.ContextActionsDialog

@Composable
fun WhatsNewActionsDialog(
    modifier: Modifier = Modifier,
    actions: List<WhatsNewAction>,
    onMarkAsSeen: () -> Unit,
    onOpenAddToCollection: () -> Unit,
    onDismissRequest: () -> Unit
) {
    ContextActionsDialog(actions, {
        when (it) {
            WhatsNewAction.AddToCollection -> onOpenAddToCollection()
            WhatsNewAction.MarkAsSeen -> onMarkAsSeen()
            else -> {}
        }
        // Closing follows every selection, after the chosen callback has run.
        onDismissRequest()
    },
        {
            onDismissRequest()
        }, modifier)

}
