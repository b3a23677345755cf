/*
 * Hosts the notifications feature as one navigation stack of list, details, web view and
 * what's-new screens, plus a second stack that starts empty and holds only the what's-new actions
 * dialog. The start screen depends on notificationId, and both stacks are drawn in order so that
 * the dialog host sits above the screens. NotificationsViewModel supplies the notification list
 * and receives the refresh, mark-read and mark-seen calls made from the screen callbacks. HtmlText
 * renders an HTML string through a classic TextView.
 */
package com.melnelix.ui.notifications

import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.Media
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import com.melnelix.ui.notifications.components.WhatsNewAction
import com.melnelix.ui.notifications.components.WhatsNewActionsDialog
import com.melnelix.ui.notifications.details.NotificationDetailsScreen
import com.melnelix.ui.notifications.details.NotificationWebViewScreen
import com.melnelix.ui.notifications.list.NotificationListScreen
import com.melnelix.ui.notifications.whatsnew.WhatsNew
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController

@Composable
fun NotificationsUiRoot(
    onOpenNavigationDrawer: () -> Unit,
    onOpenUrl: (String) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    notificationId: Int? = null,
    modifier: Modifier = Modifier,
) {
    // The start destination comes from notificationId: 7 gives Details(7), and null gives List.
    val navController =
        rememberNavController(
            notificationId?.let { NotificationRouting.Details(notificationId) }
                ?: NotificationRouting.List
        )

    val viewModel = hiltViewModel<NotificationsViewModel>()
    val notifications = viewModel.uiState.collectAsState().value.notifications
    val context = LocalContext.current

    // SideEffect runs after every successful recomposition, so updateNotifications is requested
    // each time this composable recomposes, not only once.
    SideEffect {
        viewModel.updateNotifications()
    }

    // Starting with an empty stack means no dialog shows until onMarkAllAsRead pushes
    // WhatsNewActions.
    val dialogNavController: NavController<NotificationDialogRouting> =
        rememberNavController(emptyList())

    // System back pops only the screen stack; the dialog stack is popped through onDismissRequest.
    NavBackHandler(controller = navController)
    NavHost(
        controller = navController
    ) { destination ->
        when (destination) {
            // A clicked notification with a url opens the WebView route, and one without a url
            // opens Details by id; either way it is then passed to markNotificationAsRead.
            NotificationRouting.List -> NotificationListScreen(
                notifications = notifications,
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onWhatsNewClick = { navController.navigate(NotificationRouting.WhatsNew) },
                onNotificationClicked = { notification ->
                    notification.url?.let {
                        navController.navigate(NotificationRouting.WebView(it))
                    } ?: run {
                        navController.navigate(NotificationRouting.Details(notification.id))
                    }
                    viewModel.markNotificationAsRead(notification)
                }
            )

            is NotificationRouting.Details -> {
                // Nothing to show until notifications are available
                if (notifications.isEmpty()) return@NavHost
                // Looks up the first notification whose id matches the route; when none matches,
                // the list is drawn in its place while the route stays Details.
                val notification = notifications.firstOrNull { it.id == destination.notificationId }
                notification?.let {
                    NotificationDetailsScreen(
                        notification = it,
                        onBackClicked = { navController.pop() }
                    )
                } ?: run {
                    // Unknown notification id: fall back to the list
                    NotificationList(
                        notifications,
                        onOpenNavigationDrawer,
                        navController
                    )
                }
            }

            // Clicking a new item pushes List on top of WhatsNew rather than popping back to it.
            NotificationRouting.WhatsNew -> {
                WhatsNew(
                    onOpenNavigationDrawer = onOpenNavigationDrawer,
                    onNewItemClick = {
                        navController.navigate(NotificationRouting.List)
                    },
                    onMediaClicked = { contentItem: ContentItem ->
                        if (contentItem is Media) {
                            // Only Media items open the viewer; other ContentItem types are
                            // ignored.
                            onOpenMedia(contentItem.toMediaViewerConfiguration(context))
                        }
                    },
                    onMarkAllAsRead = {
                        dialogNavController.navigate(
                            NotificationDialogRouting.WhatsNewActions(it)
                        )
                    }
                )
            }

            is NotificationRouting.WebView -> {
                NotificationWebViewScreen(
                    url = destination.url,
                    backClick = { navController.pop() }
                )
            }
        }
    }
    // Declared after NavHost, so its dialogs compose over the current screen.
    DialogNavHost(dialogNavController) { destination ->
        when (destination) {
            is NotificationDialogRouting.WhatsNewActions -> {
                // Every WhatsNewAction constant is offered, in declaration order.
                val actions = WhatsNewAction.values().toList()
                // Both mark-as-seen and add-to-collection act on the media ids carried in the
                // dialog route, so the dialog needs no other state.
                WhatsNewActionsDialog(
                    actions = actions,
                    onMarkAsSeen = {
                        viewModel.markNewMediasAsRead(destination.newMediaIds)
                    },
                    onOpenAddToCollection = { onOpenAddToCollection(destination.newMediaIds) },
                    onDismissRequest = { dialogNavController.pop() }
                )
            }
        }
    }
}

/**
 * Draws the list for the Details fallback; its clicks always push Details by id, with no web-view
 * branch and no read marking.
 */
@Composable
private fun NotificationList(
    notifications: List<Notification>,
    onOpenNavigationDrawer: () -> Unit,
    navController: NavController<NotificationRouting>
) {
    NotificationListScreen(
        notifications = notifications,
        onOpenNavigationDrawer = onOpenNavigationDrawer,
        onWhatsNewClick = { navController.navigate(NotificationRouting.WhatsNew) },
        onNotificationClicked = { navController.navigate(NotificationRouting.Details(it.id)) }
    )
}

/**
 * Draws html in gray, at full width and at most three lines, inside a Compose layout.
 */
@Composable
fun HtmlText(html: String, modifier: Modifier = Modifier) {
    // Converted once to an ARGB Int, which is the form setTextColor takes.
    val color = Color.Gray.toArgb()
    // The factory builds the TextView only once, while update runs again when html changes and
    // reparses it in compact mode, which separates block elements with single newlines.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                this.setTextColor(color)
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // Text longer than three lines is cut off at the third.
                maxLines = 3
            }
        },
        update = { view ->
            view.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}
