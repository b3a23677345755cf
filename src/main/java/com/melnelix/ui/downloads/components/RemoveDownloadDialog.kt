/*
 * Confirmation dialog for removing a download, reporting the choice through two callbacks that the
 * caller must handle, including closing the dialog.
 */
package com.melnelix.ui.downloads.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun RemoveDownloadDialog(
    onYes: () -> Unit,
    onCancel: () -> Unit
) {
    // The empty onDismissRequest means tapping outside or pressing back does not close the dialog,
    // so only the Yes or Cancel buttons end it.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = onYes
            ) {
                Text(text = "Yes")
            }
        },
        dismissButton = {
            Button(
                onClick = onCancel
            ) {
                Text(text = "Cancel")
            }
        },
        title = {
            Text(text = "Delete the series definitely?")
        }
    )
}
