/*
 * Hosts the collections screen. The public overload gets a Hilt view model, collects its UI state
 * and passes both to a private overload. The private overload owns two navigation controllers: one
 * for screens, which starts on either the collection list or a single collection, and one for
 * dialogs. Dialog callbacks look up collection ids in the current state, checking local
 * collections before shared ones, and pass media ids or viewer items to lambdas supplied by the
 * caller. Favorite toggles and collection item actions call the model from a coroutine launched in
 * a scope tied to the composition.
 */
package com.melnelix.ui.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.Media
import com.melnelix.domain.models.medias
import com.melnelix.ui.collections.util.CollectionViewer
import com.melnelix.ui.collections.util.toCollectionViewer
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.toMediaViewerItem
import com.melnelix.ui.common.util.snackbar.LocalSnackbarHostState
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.rememberNavController
import dev.olshevski.navigation.reimagined.replaceAll
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Picks the starting route: a non-null scopedCollectionId opens View for that id, otherwise the
 * List route is used. Several callbacks are passed on under new names, for example
 * onContentItemClick becomes onOpenContentItem and onCollectionClick becomes onOpenCollectionInfo.
 */
@Composable
fun CollectionsUiRoot(
    onOpenNavigationDrawer: () -> Unit,
    onContentItemClick: (ContentItem) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onCollectionClick: (CollectionViewer) -> Unit,
    onShareCollections: (List<UUID>) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    modifier: Modifier = Modifier,
    scopedCollectionId: UUID? = null,
) {
    val model: CollectionsUiRootViewModel = hiltViewModel()

    // Delegated read, so each new uiState value recomposes this function and the private overload
    // receives the fresh state.
    val state by model.uiState.collectAsState()

    // The snackbar host and localizer are read here, during composition, because the launched
    // favorite update runs outside composition and cannot read composition locals itself.
    val snackbarHostState = LocalSnackbarHostState.current
    val localizer = LocalLocalizer.current
    val scope = rememberCoroutineScope()
    CollectionsUiRoot(
        state = state,
        model = model,
        onOpenNavigationDrawer = onOpenNavigationDrawer,
        onOpenMediaInfo = onOpenMediaInfo,
        onShareMedias = onShareMedias,
        onOpenInMedia = onOpenInMedia,
        onOpenContentItem = onContentItemClick,
        onOpenAddToCollection = onOpenAddToCollection,
        onOpenCreateNewCollection = onOpenCreateNewCollection,
        onOpenEditCollectionDetails = onOpenEditCollectionDetails,
        onOpenCollectionInfo = onCollectionClick,
        onMediaInFavoritesChange = { media, inFavorites ->
            scope.launch {
                // Runs in a scope from rememberCoroutineScope, so the update is cancelled if this
                // composable leaves the composition before it finishes.
                model.updateMediaFavorite(media, inFavorites, snackbarHostState, localizer)
            }
        },
        onOpenShareDialog = onShareCollections,
        onDownloadMedias = onDownloadMedias,
        modifier = modifier,
        initialRouting = if (scopedCollectionId != null)
            CollectionsRouting.View(scopedCollectionId)
        else
            CollectionsRouting.List,
    )
}

@Composable
private fun CollectionsUiRoot(
    state: CollectionsUiState,
    model: CollectionsUiRootViewModel,
    onOpenNavigationDrawer: () -> Unit,
    onOpenMediaInfo: (MediaViewerItem) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenContentItem: (ContentItem) -> Unit,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onOpenCollectionInfo: (CollectionViewer) -> Unit,
    onMediaInFavoritesChange: (Media, Boolean) -> Unit,
    onOpenShareDialog: (List<UUID>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    modifier: Modifier = Modifier,
    initialRouting: CollectionsRouting = CollectionsRouting.List,
) {
    // The controller is remembered, so initialRouting only sets the first destination; a later
    // change to initialRouting does not reset the backstack.
    val navController = rememberNavController<CollectionsRouting>(startDestination = initialRouting)
    // Starts with an empty backstack, so no dialog shows until a callback navigates to one.
    val dialogController = rememberNavController<CollectionsDialogRouting>(initialBackstack = emptyList())
    val scope = rememberCoroutineScope()
    // Back presses pop only the screen controller; this function installs no back handler for the
    // dialog controller.
    NavBackHandler(controller = navController)
    val context = LocalContext.current

    val localCollections = state.localCollections
    val sharedCollections = state.sharedCollections

    // Keyed on dialogController so the lambda keeps the same identity across recompositions. It
    // opens the media actions dialog with a list holding just the one item.
    val onOpenMediaActions: (UUID, MediaViewerItem) -> Unit = remember(dialogController) {
        { id, item ->
            dialogController.navigate(
                CollectionsDialogRouting.MediaActions(
                    collectionId = id,
                    medias = listOf(item)
                )
            )
        }
    }

    // Same pattern as the media actions lambda: it opens the collection actions dialog with a
    // single id and that collection's isLocal flag.
    val onOpenCollectionActions: (UUID, Boolean) -> Unit = remember(dialogController) {
        { id, isLocal ->
            dialogController.navigate(
                CollectionsDialogRouting.CollectionActions(
                    collectionIds = listOf(id),
                    isLocal = isLocal
                )
            )
        }
    }

    CollectionsNavHost(
        controller = navController,
        localCollections = localCollections,
        sharedCollections = sharedCollections,
        onOpenNavigationDrawer = onOpenNavigationDrawer,
        onOpenContentItem = onOpenContentItem,
        onOpenMediaActions = onOpenMediaActions,
        onOpenCollectionActions = onOpenCollectionActions,
        onOpenCreateNewCollection = onOpenCreateNewCollection,
        onMediaInFavoritesChange = onMediaInFavoritesChange,
        onDownloadMedias = onDownloadMedias,
        modifier = modifier,
    )

    // These callbacks read state from the composition that created them. onRemoveCollection resets
    // the screen backstack to List first, so the view of the removed collection is not left open,
    // and then looks the id up in local collections only.
    CollectionsDialogHost(
        controller = dialogController,
        onOpenAddToCollection = onOpenAddToCollection,
        onOpenAddToCollectionForCollection = { id ->
            // Local collections first, then shared ones
            val medias = state.localCollections.find { it.id == id }?.medias
                ?: state.sharedCollections.find { it.id == id }?.medias
            if (medias != null) {
                // If neither list has the id, or the matched collection has null medias, nothing
                // is opened. For a collection with medias whose ids are 4 and 9, the callback
                // receives [4, 9].
                onOpenAddToCollection(medias.map { it.id })
            }
        },
        onOpenEditCollectionDetails = onOpenEditCollectionDetails,
        onCollectionItemAction = { collectionId, itemId ->
            scope.launch {
                // The item action runs in the composition-scoped coroutine, so leaving the screen
                // cancels it.
                model.handleCollectionItemAction(collectionId, itemId)
            }
        },
        onRemoveCollection = { collectionId ->
            navController.replaceAll(CollectionsRouting.List)
            val collection = state.localCollections.first { it.id == collectionId }
            model.removeCollection(collection)
        },
        onOpenShareDialog = onOpenShareDialog,
        onDownloadCollection = { id ->
            // Local collections first, then shared ones
            val medias = state.localCollections.find { it.id == id }?.medias
                ?: state.sharedCollections.find { it.id == id }?.medias
            if (medias != null) {
                // Each media is turned into a viewer item with the current Android context, and
                // the whole list is passed to onDownloadMedias in one call.
                onDownloadMedias(medias.map { it.toMediaViewerItem(context) })
            }
        },
        onOpenInMedia = onOpenInMedia,
        onOpenCollectionMediaInfo = { collectionId, mediaId ->
            val collection = (state.localCollections + state.sharedCollections).first { it.id == collectionId }
            val media = collection.medias?.first { it.id == mediaId }
            if (media != null) {
                // Both lookups use first, so the collection and media ids must exist in the
                // current state; only a null medias list on the collection skips the call.
                onOpenMediaInfo(media.toMediaViewerItem(context))
            }
        },
        onShareMedias = onShareMedias,
        onOpenCollectionInfo = { uuid ->
            val collection = (state.localCollections + state.sharedCollections).first { it.id == uuid }
            onOpenCollectionInfo(collection.toCollectionViewer())
        },
    )
}
