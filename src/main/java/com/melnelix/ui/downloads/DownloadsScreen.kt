/*
 * Shows the media files downloaded on the device in the shared media list screen, driven by
 * DownloadsViewModel's state. Removal, whether from the per-media dialog or from the selection
 * bar, only stores the items in pendingRemoval. The confirmation dialog then calls the outer
 * callback, tells the view model and leaves selection mode. A sync in progress adds a progress bar
 * and a percentage above the list, and the sort menu hands the chosen order to the view model.
 */
package com.melnelix.ui.downloads

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.toMediaViewerItem
import com.melnelix.ui.common.util.toPercentage
import com.melnelix.ui.downloads.components.RemoveDownloadDialog
import com.melnelix.ui.library.components.ActionIconButton
import com.melnelix.ui.library.components.BackIconButton
import com.melnelix.ui.library.components.MediaListScreen
import com.melnelix.ui.library.components.localizedString
import kotlinx.coroutines.launch

/** The medias downloaded on this device, sorted by name; removing downloads asks first. */
@Composable
fun DownloadsScreen(
    appUpdateUiState: ModusSyncUiState,
    onBackClick: () -> Unit,
    onMediaClick: (MediaViewerConfiguration) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selection, sort and the downloaded list live in the view model; only the visibility of the
    // dialog and the menu is local.
    val viewModel: DownloadsViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Non-null while the removal confirmation is showing; holds the items to remove.
    var pendingRemoval by remember { mutableStateOf<List<MediaViewerItem>?>(null) }
    var sortMenuOpen by remember { mutableStateOf(false) }
    // A sync or a removal changes the files, so medias without a file drop out; the sort stays.
    LaunchedEffect(appUpdateUiState, state.downloadedMedias) {
        // Runs on each change of the sync state or of the downloaded list; state.sort is read from
        // this composition, so the order chosen before the rerun is applied again.
        viewModel.updateDownloadedMedias(context)
        viewModel.updateSort(state.sort)
    }
    MediaListScreen(
        title = localizedString(R.string.drawer_action_my_downloads),
        medias = state.downloadedMedias,
        selecting = state.selectingMedias,
        selectedIds = state.selectedMedias,
        onToggleSelect = viewModel::toggleSelectMedias,
        onSelectMedia = viewModel::selectMedia,
        onSelectAll = viewModel::selectAllMedias,
        onOpenMedia = onMediaClick,
        navigationIcon = { BackIconButton(onBackClick) },
        modifier = modifier,
        onShareMedias = onShareMedias,
        onDownloadMedias = onDownloadMedias,
        onRemoveDownloadedMedias = { pendingRemoval = it },
        onOpenAddToCollection = onOpenAddToCollection,
        actions = {
            Box {
                ActionIconButton(R.drawable.ic_sort_by, LocalLocalizer.current.localize("Sort"), { sortMenuOpen = true })
                DropdownMenu(expanded = sortMenuOpen, onDismissRequest = { sortMenuOpen = false }) {
                    // One item for each Sort entry; the label uses the A to Z resource for Az and
                    // the Z to A resource for every other entry.
                    Sort.values().forEach { sort ->
                        DropdownMenuItem(onClick = { viewModel.updateSort(sort); sortMenuOpen = false }) {
                            Text(localizedString(if (sort == Sort.Az) R.string.search_sort_a_z else R.string.search_sort_z_a))
                        }
                    }
                }
            }
        },
        selectionActions = { medias ->
            val ids = medias.map { it.id }
            val inBasket = ids.all(viewModel::isMediaInBasket)
            ActionIconButton(if (inBasket) MediaAction.RemoveFromBasket else MediaAction.AddToBasket, {
                // Toggles the selection as a group: if every selected id is in the basket, the
                // button removes them all, otherwise it adds all. For example, two of three
                // already in the basket gives Add, which sends all three ids with true.
                scope.launch { viewModel.updateMediasInBasket(ids, !inBasket) }
            })
            ActionIconButton(MediaAction.AddToFavorites, { scope.launch { ids.forEach { viewModel.updateMediaInFavorites(it, true) } } })
            ActionIconButton(MediaAction.RemoveDownload, { pendingRemoval = medias.map { it.toMediaViewerItem(context) } })
        },
        header = {
            if (appUpdateUiState is ModusSyncUiState.SyncFiles) {
                // progress runs from 0 to 1, so 0.42 fills 42% of the bar and the text below reads
                // 42%.
                LinearProgressIndicator(appUpdateUiState.progress, Modifier.fillMaxWidth())
                Text(appUpdateUiState.progress.toPercentage(), Modifier.padding(horizontal = 16.dp))
            }
        },
        emptyContent = { Text(LocalLocalizer.current.localize("You have no downloads yet."), Modifier.padding(16.dp)) },
    )
    // On Yes the parent's callback runs first, then the view model drops the ids, the dialog
    // closes, and selection mode ends with every media unchecked; Cancel only closes the dialog.
    pendingRemoval?.let { items ->
        RemoveDownloadDialog(
            onYes = {
                onRemoveDownloadedMedias(items)
                viewModel.removeDownloadedMedias(items.map { it.mediaId })
                pendingRemoval = null
                viewModel.toggleSelectMedias(false)
                viewModel.selectAllMedias(false)
            },
            onCancel = { pendingRemoval = null },
        )
    }
}
