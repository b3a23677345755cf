/*
 * Shows the media that are new to the selected user, as the second tab of the notifications
 * scaffold. WhatsNewViewModel turns the selected session user into a flow of new media for that
 * user's content group. The composable collects that flow into rows. An overflow button passes the
 * id of every listed media to onMarkAllAsRead.
 */
package com.melnelix.ui.notifications.whatsnew

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.Media
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUserFlow
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.notifications.list.NotificationsScaffold
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/** The medias of the selected user's content group that are new to them. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class WhatsNewViewModel @Inject constructor(
    mediaRepository: MediaRepository,
    sessionRepository: SessionRepository,
) : ViewModel() {
    /**
     * The same user emitted again does not restart the media query, and a new user cancels the
     * previous user's query. No user gives an empty list, which is also the value before the first
     * emission, because collection starts eagerly.
     */
    val newMedias: StateFlow<List<Media>> = sessionRepository.selectedSessionUserFlow
        .distinctUntilChanged()
        .flatMapLatest { user ->
            if (user == null) flowOf(emptyList()) else mediaRepository.getNewMediasFlow(user.userId, user.selectedContentGroupId)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}

/** The what's-new tab: new medias, with an overflow action for all of them at once. */
@Composable
fun WhatsNew(
    onOpenNavigationDrawer: () -> Unit,
    onNewItemClick: () -> Unit,
    onMediaClicked: (ContentItem) -> Unit,
    onMarkAllAsRead: (List<Int>) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: WhatsNewViewModel = hiltViewModel()
    val newMedias by viewModel.newMedias.collectAsState()
    // This is tab 1, so a tap on it does nothing, and a tap on the notifications tab calls
    // onNewItemClick. The overflow button appears only while at least one media is listed and
    // sends the ids of the list as currently shown.
    NotificationsScaffold(
        selectedTab = 1,
        onOpenNavigationDrawer = onOpenNavigationDrawer,
        onNotificationsClick = onNewItemClick,
        onWhatsNewClick = {},
        modifier = modifier,
        actions = {
            if (newMedias.isNotEmpty()) OverflowMenuIconButton(onClick = { onMarkAllAsRead(newMedias.map { it.id }) })
        }
    ) {
        // Rows are keyed by media id, which must be unique in the list; a tap passes the media on
        // as a ContentItem.
        items(newMedias, key = { it.id }) { media ->
            ListRow(media.name, subtitle = media.description, onClick = { onMediaClicked(media) })
        }
    }
}
