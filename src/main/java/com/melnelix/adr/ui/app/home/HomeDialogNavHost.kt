/*
 * Hosts the home screen's dialog stack. A DialogNavHost driven by the given NavController renders
 * one Dialog per HomeDialogRouting destination and maps each destination type to its dialog
 * composable. Dismissing a dialog pops the top entry. Moves between share steps use replaceLast,
 * so the new step takes the old one's place instead of stacking on it. Actions that leave the
 * dialog flow, such as download, print, open-in or onCreateDsr, go to the caller's callbacks, and
 * the caller owns the controller and pushes the first destination.
 */
package com.melnelix.adr.ui.app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.melnelix.data.models.ContentItemId
import com.melnelix.ui.common.components.dialogs.HomeDialogRouting
import com.melnelix.ui.common.components.dialogs.media.MediaActionsDialog
import com.melnelix.ui.common.components.dialogs.share.BuildDsrDialog
import com.melnelix.ui.common.components.dialogs.share.ShareDialog
import com.melnelix.ui.common.components.dialogs.share.ShareLinkDialog
import com.melnelix.ui.common.components.dialogs.share.ShareOptionTarget
import com.melnelix.ui.common.components.dialogs.share.ShareOptionsDialog
import com.melnelix.ui.common.util.MediaViewerItem
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.replaceLast

/**
 * The same modifier is applied only to MediaActionsDialog and ShareDialog; the other dialogs keep
 * their own default layout.
 */
@Composable
fun HomeDialogNavHost(
    dialogController: NavController<HomeDialogRouting>,
    onOpenAddToCollection: (List<Int>) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onOpenMediaInfo: (List<MediaViewerItem>) -> Unit,
    onCreateDsr: (subjectName: String) -> Unit,
    onPrint: (MediaViewerItem) -> Unit,
    onOpenIn: (MediaViewerItem) -> Unit,
    onSelectMedia: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The lambda runs for the controller's current top destination. Each outer Dialog's dismiss
    // request pops just that entry, and remember keyed on the controller keeps the lambda stable
    // across recompositions.
    DialogNavHost(
        controller = dialogController,
    ) { destination ->
        Dialog(onDismissRequest = remember(dialogController) { { dialogController.pop() } }) {
            // Destinations without a branch show an empty Dialog that can still be closed through
            // the outer dismiss request.
            when (destination) {
                is HomeDialogRouting.MediaActions -> {
                    // Only the first item's share, download, print and addToPresentation flags
                    // decide which actions show, even when several items are passed. An empty list
                    // turns every flag to false.
                    val item = destination.mediaItems.firstOrNull()
                    // Share swaps this dialog for a ShareContent step, wrapping each id as
                    // ContentItemId.Media with no collections, e.g. ids [3, 7] become two Media
                    // entries. onPrint and onOpenIn act on the first item only.
                    MediaActionsDialog(
                        mediaIds = destination.mediaIds,
                        onDismissRequest = remember(dialogController) { { dialogController.pop() } },
                        onSelectMedia = destination.onSelectMedias,
                        modifier = modifier,
                        actions = destination.mediaActions,
                        media = item,
                        canShare = item?.share ?: false,
                        canDownload = item?.download ?: false,
                        canPrint = item?.print ?: false,
                        canAddToPresentation = item?.addToPresentation ?: false,
                        onOpenAddToCollection = { onOpenAddToCollection(destination.mediaIds) },
                        onOpenMediaInfo = { onOpenMediaInfo(destination.mediaItems) },
                        onShare = { mediaIds: List<Int> ->
                            dialogController.replaceLast(
                                HomeDialogRouting.ShareContent(
                                    contentItemIds = mediaIds.map { ContentItemId.Media(it) },
                                    collectionIds = emptyList()
                                )
                            )
                        },
                        onDownload = { onDownloadMedias(destination.mediaItems) },
                        onRemoveDownload = { onRemoveDownloadMedias(destination.mediaItems) },
                        onPrint = { onPrint(destination.mediaItems.first()) },
                        onOpenIn = { onOpenIn(destination.mediaItems.first()) }
                    )
                }

                is HomeDialogRouting.ShareContent -> {
                    // ShareViaEmail leads to the email step and any other option to the link step.
                    // Both steps carry the same ids. Because the options dialog is replaced,
                    // backing out of the next step does not return to it.
                    ShareOptionsDialog(
                        onDismiss = remember(dialogController) { { dialogController.pop() } },
                        onSelectOption = { targetObjectIndex ->
                            val destinationRoute = if (targetObjectIndex == ShareOptionTarget.ShareViaEmail) {
                                HomeDialogRouting.ShareContentEmail(
                                    contentItemIds = destination.contentItemIds,
                                    collectionIds = destination.collectionIds
                                )
                            } else {
                                HomeDialogRouting.ShareContentLink(
                                    contentItemIds = destination.contentItemIds,
                                    collectionIds = destination.collectionIds
                                )
                            }
                            dialogController.replaceLast(destinationRoute)
                        }
                    )
                }

                is HomeDialogRouting.ShareContentEmail -> {
                    // Closing the email step pops it. After a replaceLast chain this removes the
                    // whole share flow in one step.
                    ShareDialog(
                        contentItemIds = destination.contentItemIds,
                        collectionIds = destination.collectionIds,
                        onDismissClick = remember(dialogController) { { dialogController.pop() } },
                        modifier = modifier
                    )
                }

                is HomeDialogRouting.ShareContentLink -> {
                    // onBack pops the link step, and onCreateEmail swaps it for the email step
                    // with the same content and collection ids.
                    ShareLinkDialog(
                        contentItemIds = destination.contentItemIds,
                        collectionIds = destination.collectionIds,
                        onBack = remember(dialogController) { { dialogController.pop() } },
                        onCreateEmail = {
                            dialogController.replaceLast(
                                HomeDialogRouting.ShareContentEmail(
                                    contentItemIds = destination.contentItemIds,
                                    collectionIds = destination.collectionIds
                                )
                            )
                        }
                    )
                }

                is HomeDialogRouting.BuildDsr -> {
                    // The entered subject name goes straight to onCreateDsr, which is remembered
                    // per callback instance. This branch does not pop the dialog itself, so
                    // closing it after creation depends on onDismiss or on the caller.
                    BuildDsrDialog(
                        mediaIds = destination.mediaIds,
                        onCreateBtnClick = remember(onCreateDsr) { { onCreateDsr(it) } },
                        onDismiss = remember(dialogController) { { dialogController.pop() } }
                    )
                }

                else -> {}
            }
        }
    }
}
