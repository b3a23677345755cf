/*
 * Maps each AdrAppRouting destination to a screen inside one NavHost, and wires each screen's
 * callbacks to push, pop or reset entries on navController. First-run onboarding runs Welcome,
 * then IntroHighlights, then AllSet. Finishing onboarding clears the first-run flag through the
 * view model and replaces the whole stack with Home. Both sign-in and onboarding seed the nested
 * homeNavController with Library only when its back stack is empty. Collection, VPT and media-info
 * screens are pushed over Home and close by popping back to whatever pushed them.
 */
package com.melnelix.adr.ui.app

import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.adr.ui.app.home.HomeRouting
import com.melnelix.adr.ui.app.home.HomeUiRoot
import com.melnelix.ui.auth.AuthUiRoot
import com.melnelix.ui.auth.intro.AllSetScreen
import com.melnelix.ui.auth.intro.WelcomeScreen
import com.melnelix.ui.auth.intro.highlights.IntroHighlightsUiRoot
import com.melnelix.ui.category.view.VptOnlineScreen
import com.melnelix.ui.collections.dialogs.addto.AddToCollectionScreen
import com.melnelix.ui.collections.dialogs.edit.EditCollectionScreen
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.media.viewers.MediaInfoScreen
import com.melnelix.ui.media.viewers.VptInfoScreen
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.replaceAll

/**
 * Most parameters are not used here but passed straight to AuthUiRoot or HomeUiRoot. Only
 * navController, homeNavController, urlStartsWith and the update and download state are read or
 * changed by the routing itself.
 */
@Composable
fun AdrAppNavHost(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    isUsingSso: Boolean,
    subdomain: String,
    webView: WebView?,
    navController: NavController<AdrAppRouting>,
    homeNavController: NavController<HomeRouting>,
    onPickProfileImage: () -> Unit,
    onRequestPushNotificationPermission: () -> Unit,
    onRequestCameraPermission: () -> Unit,
    onOpenNavigationDrawer: () -> Unit,
    onUpdatePushPreferences: () -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    appUpdateUiState: ModusSyncUiState,
    onCheckForUpdates: (Boolean) -> Unit,
    onDownloadFiles: (Boolean) -> Unit,
    onOpenUrl: (String) -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    urlStartsWith: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    // The view model is used only to read and write the first-run flag, and each call takes the
    // current context.
    val viewModel = hiltViewModel<AdrAppNavHostViewModel>()

    // This is remembered above the NavHost, so the mode Home reports through
    // onContentViewModeChanged persists while other destinations cover Home. It is handed back as
    // initContentViewMode when Home is composed again, and it starts as Ribbon.
    var categoryContentViewMode by remember {
        mutableStateOf(
            ContentViewMode.Ribbon,
        )
    }

    NavHost(
        controller = navController,
    ) { destination ->
        when (destination) {
            is AdrAppRouting.Welcome -> {
                // This pushes IntroHighlights instead of replacing the current entry, so back from
                // the highlights returns to this screen.
                WelcomeScreen(
                    onGetStarted = { navController.navigate(AdrAppRouting.IntroHighlights) },
                )
            }

            is AdrAppRouting.IntroHighlights -> {
                // Closing the highlights pushes AllSet on top of them, so all three onboarding
                // entries stay on the stack until AllSet finishes.
                IntroHighlightsUiRoot(
                    onClose = { navController.navigate(AdrAppRouting.AllSet) },
                )
            }

            is AdrAppRouting.AllSet -> {
                // The flag must be cleared before replaceAll(Home), because the Home branch
                // re-reads isFirstRun and would otherwise show Welcome again. replaceAll also
                // drops every onboarding entry, so back cannot return to them.
                AllSetScreen(
                    onReady = {
                        viewModel.setIsFirstRun(context, false)

                        navController.replaceAll(AdrAppRouting.Home)

                        if (homeNavController.backstack.entries.isEmpty()) {
                            // Library is added only when the home stack is empty, so any existing
                            // home history is kept and a second Library entry is never stacked on
                            // it.
                            homeNavController.navigate(HomeRouting.Library)
                        }
                    },
                )
            }

            AdrAppRouting.Auth -> {
                // After sign-in, the route depends on the first-run flag. Either way, replaceAll
                // removes Auth from the stack, so back cannot return to the sign-in flow.
                AuthUiRoot(
                    isUsingSso = isUsingSso,
                    subdomain = subdomain,
                    onSignInComplete = {
                        if (viewModel.isFirstRun(context)) {
                            // On the first sign-in the app goes to onboarding, and
                            // homeNavController is left untouched until AllSet seeds it.
                            navController.replaceAll(AdrAppRouting.Welcome)
                        } else {
                            navController.replaceAll(AdrAppRouting.Home)

                            if (homeNavController.backstack.entries.isEmpty()) {
                                // This is the same empty-stack check as in AllSet, so a returning
                                // user gets Library only when the home stack has no entries yet.
                                homeNavController.navigate(HomeRouting.Library)
                            }
                        }
                    },
                    onOpenLegacyApp = {
                        TODO("Legacy app not implemented")
                    },
                    urlStartsWith = urlStartsWith,
                    appUpdateUiState = appUpdateUiState,
                    onDownloadFiles = onDownloadFiles,
                    modifier = modifier,
                )
            }

            AdrAppRouting.Home -> {
                // Home also checks the flag. If Home is reached while first run is still set,
                // Welcome is drawn in its place, with the same forward action to IntroHighlights.
                if (viewModel.isFirstRun(context)) {
                    WelcomeScreen(
                        onGetStarted = { navController.navigate(AdrAppRouting.IntroHighlights) },
                    )
                } else {
                    // HomeUiRoot moves between its own screens on homeNavController. Its
                    // collection, media-info and VPT callbacks push onto the outer navController,
                    // so those screens cover the whole Home UI. For VPT, a null vpt yields empty
                    // publicUrl and author strings in the route.
                    HomeUiRoot(
                        launcherPickFileForResult = launcherPickFileForResult,
                        webView = webView,
                        navController = homeNavController,
                        onPickProfileImage = onPickProfileImage,
                        onRequestPushNotificationPermission = onRequestPushNotificationPermission,
                        onRequestCameraPermission = onRequestCameraPermission,
                        onOpenNavigationDrawer = onOpenNavigationDrawer,
                        onOpenMedia = onOpenMedia,
                        onPrint = onPrint,
                        onOpenInMedia = onOpenInMedia,
                        onOpenMediaInfo = {
                            navController.navigate(AdrAppRouting.MediaInfo(it))
                        },
                        onDownloadMedias = onDownloadMedias,
                        onRemoveDownloadedMedias = onRemoveDownloadedMedias,
                        onOpenAddToCollection = {
                            navController.navigate(AdrAppRouting.AddToCollection(mediaIds = it))
                        },
                        onOpenCreateNewCollection = {
                            navController.navigate(
                                AdrAppRouting.EditCollection(
                                    createNew = true,
                                ),
                            )
                        },
                        onOpenEditCollectionDetails = {
                            navController.navigate(AdrAppRouting.EditCollection(collectionId = it))
                        },
                        onContentViewModeChanged = {
                            categoryContentViewMode = it
                        },
                        initContentViewMode = categoryContentViewMode,
                        appUpdateUiState = appUpdateUiState,
                        onCheckForUpdates = onCheckForUpdates,
                        onOpenUrl = onOpenUrl,
                        onOpenVpt = {
                            navController.navigate(
                                AdrAppRouting.VptView(
                                    it.name,
                                    it.description,
                                    it.vpt?.publicUrl ?: "",
                                    it.vpt?.author ?: "",
                                ),
                            )
                        },
                        runOnUiThread = runOnUiThread,
                        modifier = modifier,
                    )
                }
            }

            is AdrAppRouting.AddToCollection -> {
                // Creating a collection from here pushes EditCollection over this screen, so
                // closing the editor pops back to this picker instead of to Home.
                AddToCollectionScreen(
                    mediaIds = destination.mediaIds,
                    onClose = { navController.pop() },
                    onClickNewCollection = {
                        navController.navigate(
                            AdrAppRouting.EditCollection(
                                createNew = true,
                            ),
                        )
                    },
                )
            }

            is AdrAppRouting.EditCollection -> {
                // One screen serves both creating and editing. The create path sets only createNew
                // to true, and the edit path sets only collectionId; the field not set takes the
                // route's default value.
                EditCollectionScreen(
                    collectionId = destination.collectionId,
                    createNew = destination.createNew,
                    onClose = { navController.pop() },
                )
            }

            is AdrAppRouting.VptView -> {
                // The info route copies title, description and author from this destination, so
                // VptInfo shows the values captured when VptView was pushed. publicUrl is not
                // passed on to it.
                VptOnlineScreen(
                    publicUrl = destination.publicUrl,
                    onNavigateToParent = { navController.pop() },
                    onViewInfo = {
                        navController.navigate(
                            AdrAppRouting.VptInfo(
                                title = destination.title,
                                description = destination.description,
                                author = destination.author,
                            ),
                        )
                    },
                    modifier = modifier,
                )
            }

            is AdrAppRouting.MediaInfo -> {
                // This shows the MediaViewerItem carried in the route, and closing pops back to
                // the Home entry that pushed it.
                MediaInfoScreen(
                    mediaViewerItem = destination.mediaViewerItem,
                    onClose = { navController.pop() },
                )
            }

            is AdrAppRouting.VptInfo -> {
                // This only displays the fields carried in the route. Closing pops back to the
                // VptView that pushed it.
                VptInfoScreen(
                    title = destination.title,
                    description = destination.description,
                    author = destination.author,
                    onClose = { navController.pop() },
                )
            }
        }
    }
}
