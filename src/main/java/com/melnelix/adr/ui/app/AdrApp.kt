/*
 * Hosts the app's top-level screen: a modal navigation drawer wrapped around a navigation host
 * that switches between the auth flow and the home area. Two navigation controllers are involved.
 * The outer one chooses between auth and home. The inner one tracks screens inside home, so drawer
 * actions can push home destinations directly. A sign-in flag that turns false clears both back
 * stacks. Drawer open and close calls are launched on a composition-scoped coroutine because the
 * drawer state's animations suspend.
 */
package com.melnelix.adr.ui.app

import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.melnelix.adr.ui.app.drawer.NavigationDrawer
import com.melnelix.adr.ui.app.drawer.NavigationDrawerAction
import com.melnelix.adr.ui.app.home.HomeRouting
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ModusSyncUiState
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.popAll
import dev.olshevski.navigation.reimagined.replaceAll
import dev.olshevski.navigation.reimagined.rememberNavController
import kotlinx.coroutines.launch

@Composable
fun AdrApp(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    isFirstRun: Boolean,
    isSignedIn: Boolean,
    isUsingSso: Boolean,
    subdomain: String,
    view: WebView?,
    onPickProfileImage: () -> Unit,
    onSignOut: () -> Unit,
    onUpdatePushPreferences: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    appUpdateUiState: ModusSyncUiState,
    onCheckForUpdates: (isOnResume: Boolean) -> Unit,
    onDownloadFiles: (downloadNow: Boolean) -> Unit,
    onOpenUrl: (url: String) -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    onRequestPushNotificationPermission: () -> Unit,
    onRequestCameraPermission: () -> Unit,
    urlStartsWith: String,
    modifier: Modifier = Modifier
) {
    val systemUiController = rememberSystemUiController()

    // SideEffect runs after every successful composition, so transparent system bars with light
    // icons are reapplied each time, not just once.
    SideEffect {
        systemUiController.setSystemBarsColor(Color.Transparent, darkIcons = false)
    }

    // The start destination is only read when the controller is first remembered, so a later
    // change to isSignedIn does not move this stack by itself; the LaunchedEffect below handles
    // the signed-out case.
    val navController = rememberNavController(
        startDestination = if (isSignedIn) AdrAppRouting.Home else AdrAppRouting.Auth
    )
    // Kept at this level rather than inside the home screens so that drawer actions here can
    // navigate it and sign-out can clear it.
    val homeNavController = rememberNavController<HomeRouting>(startDestination = HomeRouting.Library)

    // Routes the system back button to the outer controller's back stack.
    NavBackHandler(navController)

    // After sign-out, reset the back stack to the auth screen unless it is already the only entry
    LaunchedEffect(isSignedIn) {
        // The effect restarts whenever isSignedIn changes and reads the back stack at that moment.
        val backstack = navController.backstack.entries

        // For example, a stack of Home then Settings has size 2 and is replaced; a single Home
        // entry fails the destination check and is replaced; a single Auth entry is left alone,
        // which avoids a redundant replace.
        if (
            !isSignedIn && (
                    backstack.size != 1 ||
                            backstack.last().destination != AdrAppRouting.Auth
                    )
        ) {
            navController.replaceAll(AdrAppRouting.Auth)
            // Empties the home stack so no home screens from the signed-out session remain in it.
            homeNavController.popAll()
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Closed by default and kept across recompositions; the same state object is read for gestures
    // and driven by the open and close calls below.
    val drawerState = rememberSizeAwareDrawerState()

    ModalDrawer(
        drawerContent = {
            NavigationDrawer(
                onNavigationDrawerCloseTapped = {
                    coroutineScope.launch {
                        drawerState.close()
                    }
                },
                onDrawerActionTapped = { action ->
                    when (action) {
                        // Each drawer entry except the help center and sign-out pushes a home
                        // destination onto the inner controller, leaving the outer stack
                        // unchanged.
                        NavigationDrawerAction.Favorites -> {
                            homeNavController.navigate(HomeRouting.Favorites)
                        }
                        NavigationDrawerAction.Notifications -> {
                            homeNavController.navigate(HomeRouting.Notifications)
                        }
                        NavigationDrawerAction.Profile -> {
                            homeNavController.navigate(HomeRouting.Profile)
                        }
                        NavigationDrawerAction.Microlearning -> {
                            homeNavController.navigate(HomeRouting.Microlearning)
                        }
                        NavigationDrawerAction.Coaching -> {
                            homeNavController.navigate(HomeRouting.Coaching)
                        }
                        NavigationDrawerAction.Settings -> {
                            homeNavController.navigate(HomeRouting.Settings)
                        }
                        NavigationDrawerAction.Presentations -> {
                            homeNavController.navigate(HomeRouting.Presentations)
                        }
                        NavigationDrawerAction.Downloads -> {
                            homeNavController.navigate(HomeRouting.Downloads)
                        }
                        NavigationDrawerAction.HelpCenter -> {
                            // Hands an external page to the caller's URL handler instead of
                            // navigating inside the app.
                            onOpenUrl("https://help.vendor.example/hc/en-us/categories/11377657731085-Additional-Products")
                        }
                        NavigationDrawerAction.SignOut -> {
                            onSignOut()
                        }
                    }

                    coroutineScope.launch {
                        // Runs after every action, including sign-out, so the drawer never stays
                        // open over the new screen.
                        drawerState.close()
                    }
                },
            )
        },
        modifier = modifier,
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen
    ) {
        // Receives both controllers and forwards the caller's callbacks unchanged;
        // onOpenNavigationDrawer is the only path given to the content for opening the drawer,
        // because gestures are enabled only while it is already open.
        AdrAppNavHost(
            launcherPickFileForResult = launcherPickFileForResult,
            isUsingSso = isUsingSso,
            subdomain = subdomain,
            webView = view,
            navController = navController,
            homeNavController = homeNavController,
            onPickProfileImage = onPickProfileImage,
            onRequestPushNotificationPermission = onRequestPushNotificationPermission,
            onRequestCameraPermission = onRequestCameraPermission,
            onOpenNavigationDrawer = {
                coroutineScope.launch {
                    // open() suspends until the drawer animation finishes, which is why it runs in
                    // a launched coroutine rather than directly in the callback.
                    drawerState.open()
                }
            },
            onOpenMedia = onOpenMedia,
            onDownloadMedias = onDownloadMedias,
            onRemoveDownloadedMedias = onRemoveDownloadedMedias,
            onUpdatePushPreferences = onUpdatePushPreferences,
            onPrint = onPrint,
            onOpenInMedia = onOpenInMedia,
            appUpdateUiState = appUpdateUiState,
            onCheckForUpdates = onCheckForUpdates,
            onDownloadFiles = onDownloadFiles,
            onOpenUrl = onOpenUrl,
            runOnUiThread = runOnUiThread,
            urlStartsWith = urlStartsWith,
        )
    }
}

@Composable
private fun rememberSizeAwareDrawerState(
    initialValue: DrawerValue = DrawerValue.Closed
): DrawerState {
    // Delegates straight to rememberDrawerState with the given initial value; nothing here depends
    // on screen size.
    return rememberDrawerState(initialValue)
}
