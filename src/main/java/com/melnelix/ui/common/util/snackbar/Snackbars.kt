package com.melnelix.ui.common.util.snackbar

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.staticCompositionLocalOf
import com.melnelix.ui.common.util.Localizer

/** The host that screens show their snackbars in; a snackbar host provides its own state. */
val LocalSnackbarHostState = staticCompositionLocalOf { SnackbarHostState() }

/** Tells that the media are downloading; its Undo action calls onUndo. */
suspend fun showDownloadSnackbar(hostState: SnackbarHostState, localizer: Localizer, onUndo: () -> Unit) =
    showUndoSnackbar(hostState, localizer, "Downloading media", onUndo)

/** Tells that the downloads were removed; its Undo action calls onUndo. */
suspend fun showRemoveDownloadSnackbar(hostState: SnackbarHostState, localizer: Localizer, onUndo: () -> Unit) =
    showUndoSnackbar(hostState, localizer, "Download removed", onUndo)

private suspend fun showUndoSnackbar(hostState: SnackbarHostState, localizer: Localizer, message: String, onUndo: () -> Unit) {
    if (hostState.showSnackbar(localizer.localize(message), localizer.localize("Undo")) == SnackbarResult.ActionPerformed) {
        onUndo()
    }
}
