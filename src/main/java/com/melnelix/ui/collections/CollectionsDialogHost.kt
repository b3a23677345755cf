/*
 * Shows the dialog for the current CollectionsDialogRouting route and turns the action picked in
 * it into one of the caller's callbacks. A media route opens the media actions dialog with the
 * shared media actions plus removal from the collection, acting on every routed media or only on
 * the first, depending on the action. A collection route offers the collection actions and drops
 * the localOnly ones unless the route is local. Choosing a collection action pops this dialog
 * before calling back, while the media dialog's callbacks here never pop the controller and only
 * onDismissRequest does.
 */
package com.melnelix.ui.collections

import androidx.compose.runtime.Composable
import com.melnelix.ui.common.components.dialogs.ContextActionsDialog
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.components.dialogs.media.MediaActionsDialog
import com.melnelix.ui.common.util.MediaViewerItem
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.pop
import java.util.UUID

/** The actions dialogs of a collection and of a media in a collection. */
@Composable
fun CollectionsDialogHost(
    controller: NavController<CollectionsDialogRouting>,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onOpenAddToCollectionForCollection: (UUID) -> Unit,
    onOpenEditCollectionDetails: (UUID) -> Unit,
    onCollectionItemAction: (UUID, Int) -> Unit,
    onRemoveCollection: (UUID) -> Unit,
    onOpenShareDialog: (List<UUID>) -> Unit,
    onDownloadCollection: (UUID) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenCollectionMediaInfo: (UUID, Int) -> Unit,
    onShareMedias: (List<Int>) -> Unit,
    onOpenCollectionInfo: (UUID) -> Unit,
) {
    DialogNavHost(controller) { route ->
        when (route) {
            is CollectionsDialogRouting.MediaActions -> {
                // Removal and add-to-collection act on every routed media, while info, open-in and
                // the share permission look only at the first one.
                val mediaIds = route.medias.map { it.mediaId }
                // An empty media list gives null here, so info and open-in do nothing and canShare
                // is false.
                val media = route.medias.firstOrNull()
                MediaActionsDialog(
                    mediaIds = mediaIds,
                    onDismissRequest = { controller.pop() },
                    actions = MediaAction.values().toList() + CollectionMediaAction.RemoveFromCollection,
                    media = media,
                    canShare = media?.share == true,
                    onOpenAddToCollection = { onOpenAddToCollection(mediaIds) },
                    onRemoveMediaFromCollection = { mediaIds.forEach { onCollectionItemAction(route.collectionId, it) } },
                    onOpenMediaInfo = { media?.let { onOpenCollectionMediaInfo(route.collectionId, it.mediaId) } },
                    onShare = onShareMedias,
                    onOpenIn = { media?.let(onOpenInMedia) },
                )
            }

            is CollectionsDialogRouting.CollectionActions -> ContextActionsDialog(
                actions = CollectionActions.values().filter { route.isLocal || !it.localOnly },
                onAction = { action ->
                    controller.pop()
                    val id = route.collectionIds.first()
                    when (action) {
                        // Share passes every routed collection id, while the other actions use
                        // only the first, and first() above needs the list to hold at least one
                        // id.
                        CollectionActions.Share -> onOpenShareDialog(route.collectionIds)
                        CollectionActions.AddToCollection -> onOpenAddToCollectionForCollection(id)
                        CollectionActions.Download -> onDownloadCollection(id)
                        CollectionActions.ViewInfo -> onOpenCollectionInfo(id)
                        CollectionActions.Edit -> onOpenEditCollectionDetails(id)
                        CollectionActions.Remove -> onRemoveCollection(id)
                    }
                },
                onDismissRequest = { controller.pop() }
            )
        }
    }
}
