/*
 * Shows a context dialog for a set of media ids: it starts from a list of actions, prunes it by
 * basket, favorites and download state and by capability flags, then routes the chosen action to a
 * view model call or a caller callback. The view model learns the ids through an effect, and the
 * basket and favorites calls take no arguments, so they rely on that stored state. Each handled
 * action except Share dismisses the dialog afterwards, and unmatched actions do nothing.
 */
package com.melnelix.ui.common.components.dialogs.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.ui.collections.CollectionMediaAction
import com.melnelix.ui.common.components.dialogs.ContextActionsDialog
import com.melnelix.ui.common.components.dialogs.ContextDialogAction
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel

@Composable
fun MediaActionsDialog(
    mediaIds: List<Int>,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    actions: List<ContextDialogAction> = MediaAction.values().toList(),
    media: MediaViewerItem? = null,
    canShare: Boolean = false,
    canDownload: Boolean = false,
    canPrint: Boolean = false,
    canAddToPresentation: Boolean = false,
    onSelectMedia: (() -> Unit)? = null,
    onOpenAddToCollection: () -> Unit = {},
    onRemoveMediaFromCollection: () -> Unit = {},
    onOpenMediaInfo: () -> Unit = {},
    onShare: (List<Int>) -> Unit = {},
    onDownload: () -> Unit = {},
    onRemoveDownload: () -> Unit = {},
    onPrint: () -> Unit = {},
    onOpenIn: () -> Unit = {}
) {
    val viewModel = hiltViewModel<MediaActionsViewModel>()

    val context = LocalContext.current
    // Without a media item the state is treated as not downloaded, so with canDownload the
    // Download entry is kept and RemoveDownload dropped.
    val isDownloaded = if (media != null)
        viewModel.isDownloaded(context, media)
    else
        false

    // Keyed on mediaIds so the view model is updated again whenever the list changes.
    LaunchedEffect(mediaIds) {
        viewModel.updateMediaIds(mediaIds)
    }

    val isInBasket = viewModel.isMediasInBasket(mediaIds)
    val isInFavorites = viewModel.isMediasInFavorites(mediaIds)

    // Shadows the parameter with a mutable copy, so the caller's list is never altered; remove
    // only drops the first match and does nothing if it is absent.
    val actions = actions.toMutableList()
    // Example: with isInBasket true, AddToBasket is removed and RemoveFromBasket stays as the only
    // basket entry.
    actions.remove(if (isInBasket) MediaAction.AddToBasket else MediaAction.RemoveFromBasket)
    actions.remove(if (isInFavorites) MediaAction.AddToFavorites else MediaAction.RemoveFromFavorites)

    // With no ids only Select, Share, Print and any entries that are not MediaAction values can
    // remain, still subject to the checks below.
    if (mediaIds.isEmpty()) {
        actions.remove(MediaAction.AddToBasket)
        actions.remove(MediaAction.RemoveFromBasket)
        actions.remove(MediaAction.AddToFavorites)
        actions.remove(MediaAction.RemoveFromFavorites)
        actions.remove(MediaAction.AddToCollection)
        actions.remove(MediaAction.ViewInfo)
        actions.remove(MediaAction.Download)
        actions.remove(MediaAction.RemoveDownload)
        actions.remove(MediaAction.OpenIn)
    }
    if (!canShare) {
        actions.remove(MediaAction.Share)
    }
    if (!canDownload) {
        actions.remove(MediaAction.Download)
        actions.remove(MediaAction.RemoveDownload)
    } else {
        // Example: isDownloaded true removes Download and leaves RemoveDownload.
        actions.remove(if (isDownloaded) MediaAction.Download else MediaAction.RemoveDownload)
    }
    if (!canPrint) {
        actions.remove(MediaAction.Print)
    }
    // Select is offered only when there is a handler for it.
    if (onSelectMedia == null) {
        actions.remove(MediaAction.Select)
    }

    // The label lets Share and unknown actions return early and skip the dismissal at the end.
    val onAction: (ContextDialogAction) -> Unit = onAction@{ action ->
        when (action) {
            MediaAction.Select -> onSelectMedia?.invoke()
            MediaAction.Share -> {
                // Sharing keeps the dialog open
                onShare(mediaIds)
                return@onAction
            }
            MediaAction.AddToBasket -> viewModel.addToBasket()
            MediaAction.RemoveFromBasket -> viewModel.removeFromBasket()
            MediaAction.AddToCollection -> onOpenAddToCollection()
            MediaAction.Download -> onDownload()
            MediaAction.RemoveDownload -> onRemoveDownload()
            // Not a MediaAction value; it is handled only when the caller passes it in through
            // actions.
            CollectionMediaAction.RemoveFromCollection -> onRemoveMediaFromCollection()
            MediaAction.ViewInfo -> onOpenMediaInfo()
            MediaAction.AddToFavorites -> viewModel.addToFavorites()
            MediaAction.RemoveFromFavorites -> viewModel.removeFromFavorites()
            MediaAction.OpenIn -> onOpenIn()
            MediaAction.Print -> onPrint()
            else -> return@onAction
        }
        // Reached after every matched branch except Share.
        onDismissRequest()
    }

    // Receives the pruned list; the dialog's own dismissal also goes to onDismissRequest.
    ContextActionsDialog(
        actions = actions,
        onAction = onAction,
        onDismissRequest = onDismissRequest,
        modifier = modifier
    )
}
