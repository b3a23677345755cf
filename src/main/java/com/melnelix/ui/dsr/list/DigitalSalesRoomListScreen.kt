/*
 * Shows digital sales rooms under filter tabs, using DigitalSalesRoomViewModel's state. The top
 * bar opens the navigation drawer and starts a new room. Tapping a tab sets the filter in the view
 * model, which recomputes the filtered rooms that the list renders. While the device has no
 * default network, an offline banner and a network settings button appear above the tabs.
 */
package com.melnelix.ui.dsr.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.ConnectionState
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.OfflineWarningMessage
import com.melnelix.ui.common.util.connectivityState
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.dsr.DigitalSalesRoomFilter
import com.melnelix.ui.dsr.DigitalSalesRoomViewModel

/** The rooms of the chosen filter; offline it offers the network settings instead. */
@Composable
fun DigitalSalesRoomListScreen(
    onOpenNavigationDrawer: () -> Unit,
    onOpenDigitalSalesRoom: (String) -> Unit,
    onBuildNewDsr: () -> Unit,
    onOpenNetworkSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: DigitalSalesRoomViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    // Recomposes when the default network appears or is lost.
    val connection by connectivityState()
    val context = LocalContext.current
    // Labels go through the localizer, so backend texts replace the resource strings when present.
    val localizer = LocalLocalizer.current
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = {
                    IconButton(onClick = onOpenNavigationDrawer) { Icon(painterResource(R.drawable.ic_menu), null) }
                },
                title = { Text(localizer.localizedStringResource(context, R.string.dsr_title)) },
                actions = {
                    IconButton(onClick = onBuildNewDsr) {
                        // The add button's content description is localized, unlike the drawer
                        // icon, which has none.
                        Icon(painterResource(R.drawable.ic_add), localizer.localize("Build new digital sales room"))
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Offline, the list below still shows the rooms already held in state.
            if (connection == ConnectionState.Unavailable) {
                OfflineWarningMessage()
                TextButton(onClick = onOpenNetworkSettings) { Text(localizer.localize("Network settings")) }
            }
            // The selected tab is the filter's ordinal; this matches because the tabs are built
            // from values() in declaration order.
            TabRow(selectedTabIndex = state.filter.ordinal) {
                DigitalSalesRoomFilter.values().forEach { filter ->
                    Tab(
                        selected = filter == state.filter,
                        onClick = { viewModel.setFilter(filter) },
                        text = { Text(localizer.localizedStringResource(context, filter.labelResId)) }
                    )
                }
            }
            LazyColumn {
                // Rows are keyed by room id. The subtitle drops null parts and joins the rest with
                // a middle dot. For example, a room with no creation time and no last activity
                // shows its author, if any, then 3 invited. An activity with no timestamp keeps a
                // trailing space.
                items(state.filteredRooms, key = { it.id }) { room ->
                    ListRow(
                        room.name,
                        subtitle = listOfNotNull(
                            room.author,
                            room.creationTime,
                            "${room.countInvitedUsers} ${localizer.localize("invited")}",
                            room.lastActivityAction?.let { "$it ${room.lastActivityTimestamp.orEmpty()}" }
                        ).joinToString(" · "),
                        icon = R.drawable.ic_digital_sales_room,
                        onClick = { onOpenDigitalSalesRoom(room.id) }
                    )
                }
            }
        }
    }
}
