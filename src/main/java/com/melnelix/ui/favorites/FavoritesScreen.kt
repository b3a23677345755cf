/*
 * Lists the selected user's favourite medias in the shared media list screen, with state from
 * FavoritesViewModel. The top bar links to collections, and the selection bar removes the checked
 * medias from favorites. The empty state offers a button to the library. Removing downloads and
 * opening in another app are never offered, since those callbacks are not passed.
 */
package com.melnelix.ui.favorites

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.library.components.ActionIconButton
import com.melnelix.ui.library.components.BackIconButton
import com.melnelix.ui.library.components.MediaListScreen
import com.melnelix.ui.library.components.localizedString

@Composable
fun FavoritesScreen(
    onBackClick: () -> Unit,
    onMediaClick: (MediaViewerConfiguration) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onNavigateToCollection: () -> Unit,
    onNavigateToLibrary: () -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selection mode, checked ids and the favourites list come from the view model, which leaves
    // selection mode once a removal finishes.
    val viewModel: FavoritesViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    // Print and info callbacks are passed here, so the per-media dialog offers them, subject to
    // each media's own flags.
    MediaListScreen(
        title = localizedString(R.string.drawer_action_favorites),
        medias = state.medias,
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
        onOpenAddToCollection = onOpenAddToCollection,
        onPrint = onPrint,
        onOpenMediaInfo = onOpenMediaInfo,
        actions = { ActionIconButton(R.drawable.ic_collections, localizedString(R.string.collections_title), onNavigateToCollection) },
        selectionActions = { medias ->
            ActionIconButton(MediaAction.RemoveFromFavorites, { viewModel.removeFromFavorites(medias.map { it.id }) })
        },
        emptyContent = {
            Text(LocalLocalizer.current.localize("You have no favorites yet."), Modifier.padding(16.dp))
            TextButton(onClick = onNavigateToLibrary, modifier = Modifier.padding(horizontal = 8.dp)) {
                // Shown only while the list is empty, below the empty message.
                Text(localizedString(R.string.bottom_navigation_item_library))
            }
        },
    )
}
