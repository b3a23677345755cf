/*
 * Shows the selected user's presentation media through the shared MediaListScreen. Selection state
 * and the select actions live in PresentationsViewModel. Opening, sharing, downloading, printing
 * and the other media actions pass through to the caller unchanged.
 */
package com.melnelix.ui.presentations

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.library.components.BackIconButton
import com.melnelix.ui.library.components.MediaListScreen
import com.melnelix.ui.library.components.localizedString

/** The medias picked to present, in their order; opening one presents them all from it. */
@Composable
fun PresentationsScreen(
    onBackClick: () -> Unit,
    onMediaClick: (MediaViewerConfiguration) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Hilt supplies the view model, which keeps the selection across recompositions and
    // configuration changes.
    val viewModel: PresentationsViewModel = hiltViewModel()
    // Each new state recomposes the list with the current medias and selection.
    val state by viewModel.uiState.collectAsState()
    // The localizer translates the empty-list message when it is shown.
    val localizer = LocalLocalizer.current
    // The selection callbacks are method references on the view model, so taps change its state,
    // and the new state flows back through the state read above.
    MediaListScreen(
        title = localizedString(R.string.drawer_action_my_presentations),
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
        onOpenInMedia = onOpenInMedia,
        emptyContent = { Text(localizer.localize("You have no presentations yet."), Modifier.padding(16.dp)) },
    )
}
