/*
 * Maps each HomeRouting destination on the home back stack to the screen composable that draws it,
 * and connects each screen's callbacks. Actions that leave this host, such as opening media,
 * sharing, downloading or asking for permissions, arrive as lambdas and are handed to the screens
 * unchanged. Moves inside the host push a route with navController.navigate or go back with pop.
 * Category taps from Library, Search and Collections each build a ViewCategory route that carries
 * the category's medias, already converted to viewer items, and a parent label naming where the
 * tap came from. CollectionsRoot serves both the collections list route and the single-collection
 * route, and forwards an optional collection id to scope the screen.
 */
package com.melnelix.adr.ui.app.home

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.data.models.Category
import com.melnelix.data.models.Media
import com.melnelix.domain.models.medias
import com.melnelix.ui.basket.BasketScreen
import com.melnelix.ui.category.CategoryUiRoot
import com.melnelix.ui.collections.CollectionsUiRoot
import com.melnelix.ui.collections.util.CollectionViewer
import com.melnelix.ui.collections.view.CollectionInfoScreen
import com.melnelix.ui.common.components.content.ContentViewMode
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import com.melnelix.ui.common.util.toMediaViewerItem
import com.melnelix.ui.downloads.DownloadsScreen
import com.melnelix.ui.dsr.DigitalSalesRoomUiRoot
import com.melnelix.ui.dsr.view.DigitalSalesRoomViewScreen
import com.melnelix.ui.favorites.FavoritesScreen
import com.melnelix.ui.library.LibraryScreen
import com.melnelix.ui.microlearning.MicroLearningScreen
import com.melnelix.ui.notifications.NotificationsUiRoot
import com.melnelix.ui.presentations.PresentationsScreen
import com.melnelix.ui.profile.ProfileUiRoot
import com.melnelix.ui.search.SearchScreen
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import java.util.UUID

/**
 * Most parameters are passed straight to the screens that use them. launcherPickFileForResult,
 * view and runOnUiThread reach only the digital sales room gallery and ViewDsr. appUpdateUiState
 * reaches Profile, Settings and Downloads. mode reaches only the category screen. modifier is
 * given to some screens and not to others, such as Microlearning, Coaching, Profile, Settings,
 * Notifications, ViewNotification, ViewCollectionInfo and ViewDsr.
 */
@Composable
fun HomeNavHost(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    view: WebView?,
    navController: NavController<HomeRouting>,
    onPickProfileImage: () -> Unit,
    onRequestPushNotificationPermission: () -> Unit,
    onRequestCameraPermission: () -> Unit,
    onOpenNavigationDrawer: () -> Unit,
    onOpenUrl: (String) -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    onOpenMediaActions: (List<Int>, List<MediaAction>, List<MediaViewerItem>) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onContentViewModeChanged: (ContentViewMode) -> Unit,
    onBuildDsr: (List<Int>) -> Unit,
    mode: ContentViewMode,
    appUpdateUiState: ModusSyncUiState,
    onCheckForUpdates: (Boolean) -> Unit,
    onOpenVpt: (Category) -> Unit,
    onShareCollections: (List<UUID>) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read once per composition and captured by the click lambdas below, which need
    // it to turn Media into MediaViewerItem or MediaViewerConfiguration. CollectionsRoot receives
    // it as a parameter because it does the same conversions itself.
    val context = LocalContext.current

    // NavHost shows the destination at the top of navController's back stack, and `it` is that
    // destination. When a route is pushed or popped, the matching branch below runs for the new
    // top entry.
    NavHost(navController) {
        // Routes without data are matched by equality. Routes that carry data, such as
        // ViewCategory, ViewNotification, ViewCollectionInfo, ViewCollection and ViewDsr, are
        // matched with `is`, and their fields are then read from `it`.
        when (it) {
            // The navigation lambdas here are wrapped in remember(navController), so the screen
            // gets the same lambda instance on every recomposition as long as the controller is
            // unchanged. onContentItemClick is not remembered and is created again on each
            // composition.
            HomeRouting.Library -> LibraryScreen(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onRequestPushNotificationPermission = onRequestPushNotificationPermission,
                onContentItemClick = { contentItem ->
                    if (contentItem is Category && contentItem.vpt != null) {
                        // On the Library screen a category with a VPT goes to onOpenVpt and never
                        // becomes a route on this back stack. Any other category is opened as a
                        // ViewCategory destination.
                        onOpenVpt(contentItem)
                    } else if (contentItem is Media) {
                        // A Media item opens straight in the viewer.
                        onOpenMedia(contentItem.toMediaViewerConfiguration(context))
                    } else {
                        // The route carries the item's medias already converted to viewer items.
                        // If medias is null the list is empty, so ViewCategory always
                        // receives a list. For example, three medias give three MediaViewerItems
                        // in the same order. "Library" becomes the parent label shown by the
                        // category screen.
                        navController.navigate(
                            HomeRouting.ViewCategory(
                                contentItem.id,
                                (contentItem as? Category)?.medias
                                    ?.map { media ->
                                        media.toMediaViewerItem(context)
                                    }?.toList() ?: listOf(),
                                "Library"
                            )
                        )
                    }
                },
                onViewCollection = remember(navController) {
                    { collectionId: UUID ->
                        navController.navigate(HomeRouting.ViewCollection(collectionId))
                    }
                },
                onOpenMedia = onOpenMedia,
                onViewNotification = remember(navController) {
                    { notificationId: Int ->
                        navController.navigate(HomeRouting.ViewNotification(notificationId))
                    }
                },
                onOpenUrl = onOpenUrl,
                onOpenDigitalSalesRooms = remember(navController) {
                    {
                        // This pushes the gallery above Library, so popping from it returns to
                        // Library.
                        navController.navigate(HomeRouting.DigitalSalesRoom)
                    }
                },
                onCheckForUpdates = onCheckForUpdates,
                modifier = modifier
            )

            // Search sends every category to ViewCategory with the label "Search". Unlike Library,
            // it does not check vpt, so a category that has a VPT still opens as a category screen
            // here. The medias conversion works the same way: a null medias list gives an empty
            // list.
            HomeRouting.Search -> SearchScreen(
                onCategoryClick = { category ->
                    navController.navigate(
                        HomeRouting.ViewCategory(
                            category.id,
                            category.medias
                                ?.map { media ->
                                    media.toMediaViewerItem(context)
                                }?.toList() ?: listOf(),
                            "Search"
                        )
                    )
                },
                onOpenAddToCollection = onOpenAddToCollection,
                onShareMedias = onShareMedias,
                onDownloadMedias = onDownloadMedias,
                onMediaClick = onOpenMedia,
                onOpenMediaActions = onOpenMediaActions,
                modifier = modifier
            )

            // From the gallery, building a new room pushes Basket and the network settings action
            // pushes Settings. Basket can in turn push DigitalSalesRoom, and neither one pops. For
            // example, DigitalSalesRoom, then Basket, then DigitalSalesRoom leaves three entries
            // on the stack.
            HomeRouting.DigitalSalesRoom -> DigitalSalesRoomUiRoot(
                launcherPickFileForResult = launcherPickFileForResult,
                view = view,
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onBuildNewDsr = remember(navController) {
                    {
                        // Pushes Basket above the gallery rather than replacing it.
                        navController.navigate(HomeRouting.Basket)
                    }
                },
                onOpenNetworkSettings = remember(navController) {
                    {
                        // Settings is the profile screen opened on page 1, so this lands on the
                        // settings page directly.
                        navController.navigate(HomeRouting.Settings)
                    }
                },
                runOnUiThread = runOnUiThread,
                modifier = modifier
            )

            // onBuildDsr leaves this host through the caller's lambda. Only the gallery and
            // settings moves are handled here as pushes.
            HomeRouting.Basket -> BasketScreen(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onOpenMedia = onOpenMedia,
                onDownloadMedias = onDownloadMedias,
                onOpenAddToCollection = onOpenAddToCollection,
                onBuildDsr = onBuildDsr,
                onOpenDsrGallery = remember(navController) {
                    {
                        // Pushes a new gallery entry above Basket, even when a gallery entry is
                        // already lower on the stack.
                        navController.navigate(HomeRouting.DigitalSalesRoom)
                    }
                },
                onOpenNetworkSettings = remember(navController) {
                    {
                        // Same Settings push as from the gallery, so both screens reach the same
                        // profile page 1.
                        navController.navigate(HomeRouting.Settings)
                    }
                },
                onShareMedias = onShareMedias,
                onPrint = onPrint,
                onOpenInMedia = onOpenInMedia,
                onOpenMediaInfo = onOpenMediaInfo,
                modifier = modifier
            )

            // Microlearning and Coaching draw the same composable. Only the isCoaching flag
            // separates them, and both receive only the drawer callback.
            HomeRouting.Microlearning -> MicroLearningScreen(
                onOpenNavigationDrawer = onOpenNavigationDrawer
            )

            // isCoaching = true is the only difference from the Microlearning branch above.
            HomeRouting.Coaching -> MicroLearningScreen(
                isCoaching = true,
                onOpenNavigationDrawer = onOpenNavigationDrawer
            )

            // initialPage 0 opens the profile on its first page. The Settings branch uses 1 for
            // the settings page.
            HomeRouting.Profile -> ProfileUiRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onRequestCameraPermission = onRequestCameraPermission,
                onPickProfileImage = onPickProfileImage,
                onCheckForUpdates = onCheckForUpdates,
                appUpdateUiState = appUpdateUiState,
                initialPage = 0
            )

            // Same screen as the profile, opened on its settings page
            HomeRouting.Settings -> ProfileUiRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onRequestCameraPermission = onRequestCameraPermission,
                onPickProfileImage = onPickProfileImage,
                onCheckForUpdates = onCheckForUpdates,
                appUpdateUiState = appUpdateUiState,
                initialPage = 1
            )

            // This list route passes no notificationId. ViewNotification uses the same composable
            // with the id taken from its route.
            HomeRouting.Notifications -> NotificationsUiRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onOpenUrl = onOpenUrl,
                onOpenAddToCollection = onOpenAddToCollection,
                onOpenMedia = onOpenMedia,
            )

            // Favorites goes back with pop. Its Collections and Library actions push new entries
            // instead, so a Library reached from here sits above Favorites rather than replacing
            // it.
            HomeRouting.Favorites -> FavoritesScreen(
                onBackClick = remember(navController) {
                    {
                        // Pop removes Favorites and shows whatever entry was below it.
                        navController.pop()
                    }
                },
                onMediaClick = onOpenMedia,
                onDownloadMedias = onDownloadMedias,
                onOpenAddToCollection = onOpenAddToCollection,
                onNavigateToCollection = remember(navController) {
                    {
                        // Pushes the collections list, which is drawn by CollectionsRoot without a
                        // scoped id.
                        navController.navigate(HomeRouting.Collections)
                    }
                },
                onNavigateToLibrary = remember(navController) {
                    {
                        // Pushes a second Library entry when Library is already lower on the
                        // stack.
                        navController.navigate(HomeRouting.Library)
                    }
                },
                onPrint = onPrint,
                onOpenMediaInfo = onOpenMediaInfo,
                modifier = modifier,
                onShareMedias = onShareMedias
            )

            // Presentations has the same back behaviour as Favorites. It also receives
            // onOpenInMedia, which Favorites does not.
            HomeRouting.Presentations -> PresentationsScreen(
                onBackClick = remember(navController) {
                    {
                        // Pop returns to whichever entry pushed Presentations.
                        navController.pop()
                    }
                },
                onMediaClick = onOpenMedia,
                onDownloadMedias = onDownloadMedias,
                onOpenAddToCollection = onOpenAddToCollection,
                onPrint = onPrint,
                onOpenMediaInfo = onOpenMediaInfo,
                onOpenInMedia = onOpenInMedia,
                modifier = modifier,
                onShareMedias = onShareMedias
            )

            is HomeRouting.ViewCategory -> CategoryUiRoot(
                categoryId = it.categoryId,
                onShowToast = null,
                mode = mode,
                navigationPillContent = it.categoryMedias,
                onChangeContentViewMode = onContentViewModeChanged,
                navigationParentLabel = it.navigationParentLabel,
                onViewCollections = remember(navController) {
                    {
                        // The category screen takes the medias precomputed in the route as
                        // navigationPillContent and the route's label as navigationParentLabel,
                        // and onShowToast is null. Viewing collections from it pushes Collections
                        // above the category.
                        navController.navigate(HomeRouting.Collections)
                    }
                },
                onOpenMedia = onOpenMedia,
                onOpenVpt = onOpenVpt,
                modifier = modifier
            )

            is HomeRouting.ViewNotification -> NotificationsUiRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                onOpenUrl = onOpenUrl,
                onOpenAddToCollection = onOpenAddToCollection,
                onOpenMedia = onOpenMedia,
                notificationId = it.notificationId,
            )

            is HomeRouting.ViewCollectionInfo -> CollectionInfoScreen(
                collection = it.collection,
                onBackClick = remember(navController) {
                    {
                        // In this host, ViewCollectionInfo is pushed only by CollectionsRoot's
                        // onCollectionClick, so pop returns to that collections screen.
                        navController.pop()
                    }
                },
            )

            // Collections and ViewCollection pass the same arguments to CollectionsRoot. The only
            // difference is that ViewCollection also passes the collectionId from its route, while
            // this branch leaves it null.
            HomeRouting.Collections -> CollectionsRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                navController = navController,
                context = context,
                onOpenMedia = onOpenMedia,
                onOpenAddToCollection = onOpenAddToCollection,
                onOpenCreateNewCollection = onOpenCreateNewCollection,
                onOpenEditCollectionDetails = onOpenEditCollectionDetails,
                onShareCollections = onShareCollections,
                onDownloadMedias = onDownloadMedias,
                onShareMedias = onShareMedias,
                onOpenMediaInfo = onOpenMediaInfo,
                onOpenInMedia = onOpenInMedia,
                modifier = modifier
            )

            is HomeRouting.ViewCollection -> CollectionsRoot(
                onOpenNavigationDrawer = onOpenNavigationDrawer,
                navController = navController,
                context = context,
                onOpenMedia = onOpenMedia,
                onOpenAddToCollection = onOpenAddToCollection,
                onOpenCreateNewCollection = onOpenCreateNewCollection,
                onOpenEditCollectionDetails = onOpenEditCollectionDetails,
                onShareCollections = onShareCollections,
                onDownloadMedias = onDownloadMedias,
                onShareMedias = onShareMedias,
                onOpenMediaInfo = onOpenMediaInfo,
                onOpenInMedia = onOpenInMedia,
                modifier = modifier,
                collectionId = it.collectionId
            )

            // Downloads receives appUpdateUiState in addition to the media callbacks, and it is
            // the only screen here that gets onRemoveDownloadedMedias.
            HomeRouting.Downloads -> DownloadsScreen(
                appUpdateUiState = appUpdateUiState,
                onBackClick = remember(navController) {
                    {
                        // Pop returns to the entry that opened Downloads.
                        navController.pop()
                    }
                },
                onMediaClick = onOpenMedia,
                onShareMedias = onShareMedias,
                onDownloadMedias = onDownloadMedias,
                onRemoveDownloadedMedias = onRemoveDownloadedMedias,
                onOpenAddToCollection = onOpenAddToCollection,
                modifier = modifier,
            )

            is HomeRouting.ViewDsr -> DigitalSalesRoomViewScreen(
                launcherPickFileForResult = launcherPickFileForResult,
                view = view,
                url = it.url,
                onBackClick = remember(navController) {
                    {
                        // Pop leaves the room view for the entry below it. The url comes from the
                        // ViewDsr route.
                        navController.pop()
                    }
                },
                runOnUiThread = runOnUiThread,
            )
        }
    }
}

/**
 * Wraps CollectionsUiRoot for both collection routes. A null collectionId shows the unscoped
 * collections screen, and a non-null id is forwarded as scopedCollectionId to scope it to one
 * collection.
 */
@Composable
private fun CollectionsRoot(
    onOpenNavigationDrawer: () -> Unit,
    navController: NavController<HomeRouting>,
    context: Context,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onShareCollections: (List<UUID>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    modifier: Modifier,
    collectionId: UUID? = null,
) {
    // Category taps here push ViewCategory, media taps leave through onOpenMedia, and a collection
    // tap pushes ViewCollectionInfo carrying the tapped CollectionViewer.
    CollectionsUiRoot(
        onOpenNavigationDrawer = onOpenNavigationDrawer,
        onContentItemClick = { contentItem ->
            if (contentItem is Category) {
                // vpt is not checked here, so a category with a VPT still opens as a ViewCategory
                // labelled "Collections". Content that is neither Category nor Media does nothing.
                navController.navigate(
                    HomeRouting.ViewCategory(
                        contentItem.id,
                        contentItem.medias
                            ?.map {
                                // Each media keeps its order in the list. A null medias list
                                // becomes an empty list through the elvis fallback below.
                                it.toMediaViewerItem(context)
                            }?.toList() ?: listOf(),
                        "Collections")
                )
            } else if (contentItem is Media) {
                // Media opens straight in the viewer, as on Library, without adding anything to
                // this back stack.
                onOpenMedia(
                    contentItem.toMediaViewerConfiguration(context)
                )
            }
        },
        onOpenAddToCollection = onOpenAddToCollection,
        onOpenCreateNewCollection = onOpenCreateNewCollection,
        onOpenEditCollectionDetails = onOpenEditCollectionDetails,
        onCollectionClick = remember(navController) {
            { collection: CollectionViewer ->
                navController.navigate(
                    HomeRouting.ViewCollectionInfo(
                        collection = collection,
                    )
                )
            }
        },
        onShareCollections = onShareCollections,
        onShareMedias = onShareMedias,
        onDownloadMedias = onDownloadMedias,
        onOpenInMedia = onOpenInMedia,
        onOpenMediaInfo = onOpenMediaInfo,
        modifier = modifier,
        scopedCollectionId = collectionId,
    )
}
