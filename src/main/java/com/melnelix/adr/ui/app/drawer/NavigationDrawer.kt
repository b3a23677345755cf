/*
 * Draws the side drawer: a header with the user's name and title and a close button, a scrolling
 * list of home actions with badge counts, and a fixed footer of settings, help and sign out.
 * Everything it shows comes from the view model's uiState flow. It navigates nowhere itself: every
 * tap, footer ones included, goes to onDrawerActionTapped, and closing goes to
 * onNavigationDrawerCloseTapped.
 */
package com.melnelix.adr.ui.app.drawer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel

/** The drawer with the user, the home actions (with their counts) and settings, help and sign out. */
@Composable
fun NavigationDrawer(
    onNavigationDrawerCloseTapped: () -> Unit,
    onDrawerActionTapped: (NavigationDrawerAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel = hiltViewModel<NavigationDrawerViewModel>()
    // Collecting here recomposes the drawer on every new uiState, and the effect below is keyed on
    // the userName read from it.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Runs again once the user is known, so the coaching link and download count are theirs.
    LaunchedEffect(uiState.userName) {
        // Each time the key changes, the three calls run again in this order in the effect's
        // coroutine.
        viewModel.syncStaleDatabaseItems()
        viewModel.checkCoachingUrl(context)
        viewModel.updateDownloadedMedias(context)
    }

    // The drawer fills its height below the status bar. The extra padding object is built with
    // start and bottom set and end not, then applied to that modifier.
    Column(
        NavigationDrawerNavigationBarsPadding(start = true, end = false, bottom = true)
            .invoke(modifier.fillMaxSize().statusBarsPadding())
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.Top) {
            // The weight makes the text column take the width the close button leaves, so a long
            // name or title cannot push the button out of the row.
            Column(Modifier.weight(1f)) {
                Text(uiState.userName, style = MaterialTheme.typography.h6)
                Text(uiState.userTitle, style = MaterialTheme.typography.body2, color = AdrTheme.colorScheme.onSurface.copy(alpha = 0.7f))
            }
            IconButton(onClick = onNavigationDrawerCloseTapped, content = NavigationDrawerIcons.closeIcon)
        }
        Divider()
        // Because it is weighted, this middle section gets the height left after the header and
        // footer are measured and scrolls within it. The footer stays in view however many rows
        // there are.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // takeIf turns a disabled feature into null, which listOfNotNull drops, so there are
            // four to seven rows. With only microlearning enabled they are Favorites, Downloads,
            // Notifications, Profile and Microlearning.
            listOfNotNull(
                NavigationDrawerAction.Favorites to uiState.favoritesCount,
                (NavigationDrawerAction.Presentations to 0).takeIf { uiState.presentationsEnabled },
                NavigationDrawerAction.Downloads to uiState.downloadsCount,
                NavigationDrawerAction.Notifications to uiState.notificationCount,
                NavigationDrawerAction.Profile to 0,
                (NavigationDrawerAction.Microlearning to 0).takeIf { uiState.microlearningEnabled },
                (NavigationDrawerAction.Coaching to 0).takeIf { uiState.coachingEnabled },
            ).forEach { (action, count) -> DrawerItem(action, count) { onDrawerActionTapped(action) } }
        }
        Divider()
        // Footer items pass a count of 0, so they never show a badge.
        DrawerItem(NavigationDrawerAction.Settings, 0, NavigationDrawerSettingsAction(onDrawerActionTapped))
        DrawerItem(NavigationDrawerAction.HelpCenter, 0, NavigationDrawerHelpCenterAction(onDrawerActionTapped))
        DrawerItem(NavigationDrawerAction.SignOut, 0, NavigationDrawerSignOutAction(onDrawerActionTapped))
    }
}

/** One action: icon, label and, when above zero, its count. */
@Composable
private fun DrawerItem(action: NavigationDrawerAction, count: Int, onClick: () -> Unit) {
    val label = LocalLocalizer.current.localizedStringResource(LocalContext.current, action.labelResId)
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(action.iconResId), contentDescription = null, modifier = Modifier.size(20.dp))
        Text(label, Modifier.padding(start = 16.dp).weight(1f))
        // Only a positive count is drawn: 3 shows "3", while 0 or a negative value shows nothing.
        if (count > 0) Text(count.toString(), color = AdrTheme.colorScheme.secondary)
    }
}
