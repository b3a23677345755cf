/*
 * Draws the notifications tab and the scaffold that both notification tabs share. The scaffold
 * holds the top bar, a two-tab row and a LazyColumn, and each caller fills that column with its
 * own rows. Callers choose the highlighted tab by index and supply one click handler per tab. For
 * its own tab a caller passes a no-op, as the list screen does with index 0.
 */
package com.melnelix.ui.notifications.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.text.HtmlCompat
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.notifications.Notification

/** Unread notifications are shown in bold; a click opens one. */
@Composable
fun NotificationListScreen(
    notifications: List<Notification>,
    onOpenNavigationDrawer: () -> Unit,
    onWhatsNewClick: () -> Unit,
    onNotificationClicked: (Notification) -> Unit,
    modifier: Modifier = Modifier,
) = NotificationsScaffold(
    selectedTab = 0,
    onOpenNavigationDrawer = onOpenNavigationDrawer,
    onNotificationsClick = {},
    onWhatsNewClick = onWhatsNewClick,
    modifier = modifier,
) {
    // Rows are keyed by notification id, so they keep their identity when the list changes;
    // LazyColumn requires these ids to be unique. The message HTML is shown as plain text, and
    // unviewed notifications are shown in bold.
    items(notifications, key = { it.id }) { notification ->
        ListRow(
            HtmlCompat.fromHtml(notification.message, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
            subtitle = "${notification.date} ${notification.hour}",
            icon = R.drawable.ic_bell,
            bold = !notification.viewed,
            onClick = { onNotificationClicked(notification) }
        )
    }
}

/** The notifications top bar with the Notifications / What's new tabs above a list. */
@Composable
fun NotificationsScaffold(
    selectedTab: Int,
    onOpenNavigationDrawer: () -> Unit,
    onNotificationsClick: () -> Unit,
    onWhatsNewClick: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    content: LazyListScope.() -> Unit,
) {
    // The context and localizer are read once and used by the title and by each tab label.
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = {
                    IconButton(onClick = onOpenNavigationDrawer) { Icon(painterResource(R.drawable.ic_menu), null) }
                },
                title = { Text(localizer.localizedStringResource(context, R.string.notification_title)) },
                actions = actions
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Index 0 is Notifications and index 1 is What's new, matching the order of the pairs
            // below.
            TabRow(selectedTabIndex = selectedTab) {
                // Each pair holds a label resource and its click handler; forEachIndexed
                // destructures the pair, and index == selectedTab marks the tab as selected.
                listOf(R.string.notification_title to onNotificationsClick, R.string.whats_new_title to onWhatsNewClick)
                    .forEachIndexed { index, (labelResId, onClick) ->
                        Tab(
                            selected = index == selectedTab,
                            onClick = onClick,
                            text = { Text(localizer.localizedStringResource(context, labelResId)) }
                        )
                    }
            }
            // The caller's rows are placed directly into this column.
            LazyColumn(content = content)
        }
    }
}
