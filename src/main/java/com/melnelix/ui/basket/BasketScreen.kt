/*
 * Shows the basket's medias through the shared MediaListScreen, with BasketViewModel holding the
 * list and the selection state. Most media actions go straight to the caller's callbacks; removal
 * from the basket is the one action the view model performs itself. A digital sales room can be
 * built two ways: for the whole basket from a header button, or for the checked medias from the
 * selection bar. Both depend on connectivity. Offline, the header shows a warning and a link to
 * network settings instead, and the selection build button is disabled.
 */
package com.melnelix.ui.basket

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.ConnectionState
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.OfflineWarningMessage
import com.melnelix.ui.common.util.connectivityState
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.library.components.ActionIconButton
import com.melnelix.ui.library.components.MediaListScreen
import com.melnelix.ui.library.components.MenuIconButton
import com.melnelix.ui.library.components.localizedString

/** The basket; a digital sales room is built from its medias, or from the checked ones, while online. */
@Composable
fun BasketScreen(
    onOpenNavigationDrawer: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onBuildDsr: (List<Int>) -> Unit,
    onOpenDsrGallery: () -> Unit,
    onOpenNetworkSettings: () -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: BasketViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    // Only ConnectionState.Available counts as online; every other state disables building.
    val isOnline = connectivityState().value == ConnectionState.Available
    // Read once here so that both build buttons share the same label.
    val buildDsrLabel = localizedString(R.string.dialog_media_action_build_dsr)
    // The medias given to selectionActions are the checked ones. Removal and building both send
    // only their ids, and removal also ends selection mode in the view model.
    MediaListScreen(
        title = localizedString(R.string.bottom_navigation_item_basket),
        medias = state.medias,
        selecting = state.selectingMedias,
        selectedIds = state.selectedMedias,
        onToggleSelect = viewModel::toggleSelectMedias,
        onSelectMedia = viewModel::selectMedia,
        onSelectAll = viewModel::selectAllMedias,
        onOpenMedia = onOpenMedia,
        navigationIcon = { MenuIconButton(onOpenNavigationDrawer) },
        modifier = modifier,
        onShareMedias = onShareMedias,
        onDownloadMedias = onDownloadMedias,
        onOpenAddToCollection = onOpenAddToCollection,
        onPrint = onPrint,
        onOpenMediaInfo = onOpenMediaInfo,
        onOpenInMedia = onOpenInMedia,
        actions = { ActionIconButton(R.drawable.ic_digital_sales_room, localizedString(R.string.dsr_title), onOpenDsrGallery) },
        selectionActions = { medias ->
            ActionIconButton(MediaAction.RemoveFromBasket, { viewModel.removeFromBasket(medias.map { it.id }) })
            ActionIconButton(R.drawable.ic_digital_sales_room, buildDsrLabel, { onBuildDsr(medias.map { it.id }) }, enabled = isOnline)
        },
        header = {
            if (!isOnline) {
                // Offline, the header replaces the build button with the warning and a shortcut to
                // the network settings.
                OfflineWarningMessage()
                TextButton(onClick = onOpenNetworkSettings) { Text(LocalLocalizer.current.localize("Network settings")) }
            } else if (state.medias.isNotEmpty() && !state.selectingMedias) {
                // Shown only when online, with a non-empty basket and no selection in progress; it
                // sends the id of every media in the basket.
                Button(onClick = { onBuildDsr(state.medias.map { it.id }) }, modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
                    Text(buildDsrLabel)
                }
            }
        },
        emptyContent = { Text(LocalLocalizer.current.localize("Your basket is empty."), Modifier.padding(16.dp)) },
    )
}
