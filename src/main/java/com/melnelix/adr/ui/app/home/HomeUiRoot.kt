/*
 * Builds the home screen as a Scaffold whose bottom bar follows the nearest tab route in the home
 * back stack, and whose body is HomeNavHost wired to the caller's callbacks. A second navigation
 * controller, used only for dialogs, is created here and provided to the content through
 * LocalHomeDialogController. Content actions push dialog routes onto it, and HomeDialogNavHost,
 * drawn after the scaffold under its own snackbar host, renders those routes. Download and
 * remove-download actions from both hosts call the caller's callback first, then show a snackbar
 * whose action runs the opposite callback with the same items, so it works as an undo.
 */
package com.melnelix.adr.ui.app.home

import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.melnelix.data.models.Category
import com.melnelix.data.models.ContentItemId
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.components.dialogs.HomeDialogRouting
import com.melnelix.ui.common.components.dialogs.LocalHomeDialogController
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.snackbar.LocalSnackbarHostState
import com.melnelix.ui.common.util.snackbar.showDownloadSnackbar
import com.melnelix.ui.common.util.snackbar.showRemoveDownloadSnackbar
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Only the caller's navController is passed in; the dialog controller is owned and remembered
 * inside this composable.
 */
@Composable
fun HomeUiRoot(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    webView: WebView?,
    navController: NavController<HomeRouting>,
    onPickProfileImage: () -> Unit,
    onRequestPushNotificationPermission: () -> Unit,
    onRequestCameraPermission: () -> Unit,
    onOpenNavigationDrawer: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onContentViewModeChanged: (ContentViewMode) -> Unit,
    initContentViewMode: ContentViewMode,
    appUpdateUiState: ModusSyncUiState,
    onCheckForUpdates: (Boolean) -> Unit,
    onOpenUrl: (String) -> Unit,
    onOpenVpt: (Category) -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts with an empty back stack, so no dialog is shown until a content screen or callback
    // navigates to a dialog route.
    val dialogController = rememberNavController<HomeDialogRouting>(emptyList())

    // Ties system back presses to the home navigation back stack, not to the dialog controller.
    NavBackHandler(navController)

    // Descendants of the scaffold read the dialog controller from this local, while the dialog
    // host further down sits outside the provider and gets the controller as an argument instead.
    CompositionLocalProvider(LocalHomeDialogController provides dialogController) {
        Scaffold(
            modifier = modifier,
            bottomBar = {
                val currentHomeNavigationItem by derivedStateOf {
                    // Scans the back stack from the top for the latest tab route. For a stack of
                    // Library then ViewDsr, ViewDsr maps to null and is skipped, so Library is
                    // selected. With no tab route at all, findLast yields null and the nullable
                    // mapper turns that into no selection.
                    navController.backstack.entries
                        .map { it.destination }
                        .findLast { it.toHomeNavigationItem() != null }
                        .toHomeNavigationItem()
                }
                HomeBottomNavigation(
                    bottomNavigationItem = currentHomeNavigationItem,
                    onBottomNavigationSelected = {
                        navController.navigate(it.getDefaultRouting())
                    },
                )
            },
        ) { paddingValues ->
            HomeSnackbarHost {
                // The scope belongs to this content lambda, so pending snackbar coroutines are
                // cancelled when it leaves composition.
                val coroutineScope = rememberCoroutineScope()
                // The snackbar state and localizer are read inside the HomeSnackbarHost content,
                // so they come from the composition locals in effect there.
                val snackbarHostState = LocalSnackbarHostState.current
                val localizer = LocalLocalizer.current
                HomeNavHost(
                    launcherPickFileForResult = launcherPickFileForResult,
                    view = webView,
                    navController = navController,
                    onPickProfileImage = onPickProfileImage,
                    onRequestPushNotificationPermission = onRequestPushNotificationPermission,
                    onRequestCameraPermission = onRequestCameraPermission,
                    onOpenNavigationDrawer = onOpenNavigationDrawer,
                    onOpenUrl = onOpenUrl,
                    onOpenMedia = onOpenMedia,
                    onOpenInMedia = onOpenInMedia,
                    onOpenMediaInfo = onOpenMediaInfo,
                    onDownloadMedias = {
                        onDownloadMedias(it)
                        coroutineScope.launch {
                            // The snackbar action removes exactly the list that was just
                            // downloaded, acting as an undo.
                            showDownloadSnackbar(snackbarHostState, localizer) {
                                onRemoveDownloadedMedias(it)
                            }
                        }
                    },
                    onRemoveDownloadedMedias = {
                        onRemoveDownloadedMedias(it)
                        coroutineScope.launch {
                            // The snackbar action downloads the same list again, reversing the
                            // removal.
                            showRemoveDownloadSnackbar(snackbarHostState, localizer) {
                                onDownloadMedias(it)
                            }
                        }
                    },
                    onOpenMediaActions = { mediaIds, mediaActions, mediaItems ->
                        dialogController.navigate(HomeDialogRouting.MediaActions(mediaIds, mediaItems, mediaActions))
                    },
                    onOpenAddToCollection = onOpenAddToCollection,
                    onOpenCreateNewCollection = onOpenCreateNewCollection,
                    onOpenEditCollectionDetails = onOpenEditCollectionDetails,
                    onContentViewModeChanged = onContentViewModeChanged,
                    onBuildDsr = {
                        dialogController.navigate(HomeDialogRouting.BuildDsr(it))
                    },
                    mode = initContentViewMode,
                    appUpdateUiState = appUpdateUiState,
                    onCheckForUpdates = onCheckForUpdates,
                    onOpenVpt = onOpenVpt,
                    onShareCollections = {
                        dialogController.navigate(HomeDialogRouting.ShareContent(emptyList(), it))
                    },
                    onShareMedias = {
                        dialogController.navigate(HomeDialogRouting.ShareContent(it.map { id -> ContentItemId.Media(id) }, emptyList()))
                    },
                    onPrint = onPrint,
                    runOnUiThread = runOnUiThread,
                    modifier = Modifier.padding(paddingValues),
                )
            }
        }
    }

    // Dialog level snack bar
    HomeSnackbarHost {
        // Dialog actions get their own coroutine scope and snackbar state, taken from this second
        // host and not from the content host above.
        val coroutineScope = rememberCoroutineScope()
        // Resolved inside this second host, so snackbars triggered from dialogs go to it and not
        // to the scaffold content's host.
        val snackbarHostState = LocalSnackbarHostState.current
        val localizer = LocalLocalizer.current
        // Renders whatever routes the content pushed onto dialogController. When a DSR is created,
        // the top dialog is popped before ViewDsr is pushed on the home stack, so the dialog
        // closes as the new screen opens.
        HomeDialogNavHost(
            dialogController = dialogController,
            onOpenAddToCollection = onOpenAddToCollection,
            onDownloadMedias = {
                onDownloadMedias(it)
                coroutineScope.launch {
                    // Same undo pattern as in the content host: the action removes the
                    // just-downloaded items.
                    showDownloadSnackbar(snackbarHostState, localizer) {
                        onRemoveDownloadedMedias(it)
                    }
                }
            },
            onRemoveDownloadMedias = {
                onRemoveDownloadedMedias(it)
                coroutineScope.launch {
                    // The undo action downloads again the items whose download was just removed.
                    showRemoveDownloadSnackbar(snackbarHostState, localizer) {
                        onDownloadMedias(it)
                    }
                }
            },
            onOpenMediaInfo = {
                if (it.isNotEmpty()) {
                    // Only the first selected item's info opens; an empty selection does nothing.
                    onOpenMediaInfo.invoke(it.first())
                }
            },
            onCreateDsr = {
                dialogController.pop()
                navController.navigate(HomeRouting.ViewDsr(it))
            },
            onPrint = {
                onPrint.invoke(it)
            },
            onOpenIn = onOpenInMedia,
        )
    }
}

/**
 * The receiver is nullable so it can take the result of findLast directly. Only the five tab
 * routes map to an item; every other route, and null, gives null.
 */
private fun HomeRouting?.toHomeNavigationItem(): HomeNavigationItem? {
    return when (this) {
        HomeRouting.Library -> HomeNavigationItem.Library
        HomeRouting.Search -> HomeNavigationItem.Search
        HomeRouting.DigitalSalesRoom -> HomeNavigationItem.DigitalSalesRoom
        HomeRouting.Basket -> HomeNavigationItem.Basket
        HomeRouting.Collections -> HomeNavigationItem.Collections
        else -> null
    }
}

/**
 * The inverse of the mapper above, giving each tab the route it opens when tapped. The when has no
 * else branch, so these five cases must cover every HomeNavigationItem for it to compile.
 */
private fun HomeNavigationItem.getDefaultRouting(): HomeRouting {
    return when (this) {
        HomeNavigationItem.Library -> HomeRouting.Library
        HomeNavigationItem.Search -> HomeRouting.Search
        HomeNavigationItem.DigitalSalesRoom -> HomeRouting.DigitalSalesRoom
        HomeNavigationItem.Basket -> HomeRouting.Basket
        HomeNavigationItem.Collections -> HomeRouting.Collections
    }
}
