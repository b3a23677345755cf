/*
 * Shows one media item full screen and picks a viewer by its media type. Two navigation stacks are
 * layered: one for the viewer, info and collection screens, and one for the actions and share
 * dialogs drawn over them. Viewers report overflow taps upward, with the open PdfDocument or null.
 * MediaViewerScreen keeps that document so the actions dialog can print it directly. Otherwise the
 * dialog falls back to the caller's onPrint. Document items become a local file for shareFile or
 * are handed to onOpenInMedia, and web links load in a WebView whose link is built with the view
 * model's bearer token.
 */
package com.melnelix.ui.media

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.insets.ui.Scaffold
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.melnelix.data.models.ContentItemId
import com.melnelix.data.util.MediaType
import com.melnelix.ui.collections.dialogs.addto.AddToCollectionScreen
import com.melnelix.ui.collections.dialogs.edit.EditCollectionScreen
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.dialogs.media.MediaActionsDialog
import com.melnelix.ui.common.components.dialogs.share.ShareDialog
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.isStreaming
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.media.javascriptInterfaces.ModusEmail
import com.melnelix.ui.media.viewers.ImageViewer
import com.melnelix.ui.media.viewers.MediaInfoScreen
import com.melnelix.ui.media.viewers.MediaPlayer
import com.melnelix.ui.media.viewers.PdfViewer
import com.melnelix.ui.media.viewers.WebBundleViewer
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.download.DownloadJob
import com.pspdfkit.document.download.DownloadRequest
import com.pspdfkit.document.download.Progress
import com.pspdfkit.document.printing.DocumentPrintManager
import dev.olshevski.navigation.reimagined.DialogNavHost
import dev.olshevski.navigation.reimagined.NavBackHandler
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import dev.olshevski.navigation.reimagined.rememberNavController
import java.io.File

/**
 * Hosts the viewer and its dialogs for a single item; the caller supplies every outward action
 * (closing, sharing, emailing, downloading, opening elsewhere) as callbacks, and the item's share,
 * download, print and addToPresentation flags decide what the actions dialog offers.
 */
@Composable
fun MediaViewerScreen(
    mediaViewerItem: MediaViewerItem,
    onClose: () -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    sendEmail: (ModusEmail) -> Unit,
    shareFile: (File) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    onPrint: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val viewModel: MediaViewerViewModel = hiltViewModel()
    val context = LocalContext.current

    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful composition, so transparent bars with light icons are
    // reapplied on each recomposition to match the black viewer background.
    SideEffect {
        systemUiController.setSystemBarsColor(
            color = Color.Transparent,
            darkIcons = false
        )
    }

    // The screen stack always starts at ViewMedia; info and collection screens are pushed on top
    // and their close actions pop back to it.
    val navController = rememberNavController<MediaViewerRouting>(startDestination = MediaViewerRouting.ViewMedia)
    // Starting empty means no dialog is shown until the overflow action pushes MediaActions.
    val dialogNavController = rememberNavController<MediaViewerDialogRouting>(initialBackstack = emptyList())
    // System back is handled against the screen stack only; dialogNavController is not given a
    // back handler here.
    NavBackHandler(navController)

    // Document opened in the PDF viewer, used for printing
    var pdfDocument by remember { mutableStateOf<PdfDocument?>(null) }

    // Routes not listed in the when render nothing. The new-collection action in AddToCollection
    // pushes EditCollection with createNew = true on top of the picker, so closing the editor pops
    // back to the picker.
    NavHost(controller = navController) { route ->
        when (route) {
            MediaViewerRouting.ViewMedia -> {
                // The document is stored before the dialog is pushed, so the dialog's print action
                // sees what the viewer just reported; a null from the non-PDF viewers clears any
                // earlier document.
                MediaViewerContent(
                    mediaViewerItem = mediaViewerItem,
                    onClose = onClose,
                    onOpenInMedia = onOpenInMedia,
                    onOpenMediaActions = { document: PdfDocument? ->
                        pdfDocument = document
                        dialogNavController.navigate(MediaViewerDialogRouting.MediaActions)
                    },
                    runOnUiThread = runOnUiThread,
                    sendEmail = sendEmail,
                    shareFile = shareFile,
                    modifier = modifier
                )
            }

            MediaViewerRouting.ViewInfo -> {
                MediaInfoScreen(
                    mediaViewerItem = mediaViewerItem,
                    onClose = { navController.pop() }
                )
            }

            is MediaViewerRouting.AddToCollection ->
                AddToCollectionScreen(
                    mediaIds = route.mediaIds,
                    onCloseClick = { navController.pop() },
                    onClickNewCollection = { navController.navigate(MediaViewerRouting.EditCollection(createNew = true)) },
                    onDone = { navController.pop() }
                )

            is MediaViewerRouting.EditCollection ->
                EditCollectionScreen(
                    collectionId = route.collectionId,
                    createNew = route.createNew,
                    onCloseClick = { navController.pop() }
                )

            else -> {
            }
        }
    }

    // Dialog routes stack too: sharing pushes ShareContent above MediaActions, so dismissing the
    // share dialog pops back to the actions dialog rather than closing both.
    DialogNavHost(controller = dialogNavController) { dialogRoute ->
        when (dialogRoute) {
            MediaViewerDialogRouting.MediaActions -> {
                // Info and add-to-collection push onto the screen stack without popping this
                // dialog. Share maps the ids the dialog returns to ContentItemId.Media and passes
                // no collection ids.
                MediaActionsDialog(
                    mediaIds = listOf(mediaViewerItem.mediaId),
                    onDismissRequest = { dialogNavController.pop() },
                    media = mediaViewerItem,
                    canShare = mediaViewerItem.share,
                    canDownload = mediaViewerItem.download,
                    canPrint = mediaViewerItem.print,
                    canAddToPresentation = mediaViewerItem.addToPresentation,
                    onOpenMediaInfo = { navController.navigate(MediaViewerRouting.ViewInfo) },
                    onOpenAddToCollection = {
                        navController.navigate(MediaViewerRouting.AddToCollection(listOf(mediaViewerItem.mediaId)))
                    },
                    onShare = { dialogNavController.navigate(MediaViewerDialogRouting.ShareContent(it.map(ContentItemId::Media), emptyList())) },
                    onDownload = { onDownloadMedias(listOf(mediaViewerItem)) },
                    onRemoveDownload = { onRemoveDownloadedMedias(listOf(mediaViewerItem)) },
                    onPrint = {
                        val document = pdfDocument
                        if (mediaViewerItem.mediaType == MediaType.Pdf && document != null) {
                            // Taken only when the item is a PDF and a document was captured. For
                            // example, overflow from a loaded PDF viewer prints through PSPDFKit,
                            // while overflow from the image viewer stored null and falls to
                            // onPrint.
                            DocumentPrintManager.get().print(context, document)
                        } else {
                            // The default onPrint is empty, so callers that pass nothing get no
                            // print action for non-PDF items.
                            onPrint()
                        }
                    },
                    onOpenIn = { onOpenInMedia(mediaViewerItem) }
                )
            }

            is MediaViewerDialogRouting.ShareContent -> {
                ShareDialog(
                    contentItemIds = dialogRoute.contentItemIds,
                    collectionIds = dialogRoute.collectionIds,
                    onDismissClick = { dialogNavController.pop() },
                    modifier = modifier
                )
            }

            else -> {
            }
        }
    }
}

/**
 * PDF items get PdfViewer with its own top bar and pass their document upward. Every other type is
 * drawn in a black Scaffold with white content color, whose transparent bar reports overflow with
 * a null document.
 */
@Composable
fun MediaViewerContent(
    mediaViewerItem: MediaViewerItem,
    onClose: () -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
    onOpenMediaActions: (PdfDocument?) -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    sendEmail: (ModusEmail) -> Unit,
    shareFile: (File) -> Unit,
    modifier: Modifier = Modifier
) {
    if (mediaViewerItem.mediaType == MediaType.Pdf)
        PdfViewer(
            mediaViewerItem = mediaViewerItem,
            onClose = onClose,
            onOpenMediaActions = { document -> onOpenMediaActions(document) },
            modifier = modifier
        )
    else {
        Scaffold(
            modifier = modifier,
            topBar = {
                MediaViewerAppBar(
                    onCloseClick = onClose,
                    onOpenMediaActions = { onOpenMediaActions(null) }
                )
            },
            backgroundColor = Color.Black,
            contentColor = Color.White
        ) { paddingValues ->
            when (mediaViewerItem.mediaType) {
                MediaType.Image -> ImageViewer(
                    mediaViewerItem = mediaViewerItem,
                    modifier = modifier
                )

                // Video and audio share one player composable.
                MediaType.Video,
                MediaType.Audio -> MediaPlayer(
                    mediaViewerItem = mediaViewerItem,
                    modifier = modifier
                )

                MediaType.WebBundle -> WebBundleViewer(
                    mediaViewerItem = mediaViewerItem,
                    runOnUiThread = runOnUiThread,
                    sendEmail = sendEmail,
                    modifier = modifier
                )

                // Document items are not rendered; ViewFileForSharing hands them off and shows a
                // spinner or failure text.
                MediaType.Document -> ViewFileForSharing(
                    mediaViewerItem = mediaViewerItem,
                    shareFile = shareFile,
                    onOpenInMedia = onOpenInMedia
                )

                // Keyed on the item, so it runs once per item: the item goes to onOpenInMedia and
                // the viewer closes itself 3000 ms later through a main-looper Handler.
                MediaType.ExternalPresentation -> LaunchedEffect(mediaViewerItem) {
                    onOpenInMedia(mediaViewerItem)
                    Handler(Looper.getMainLooper()).postDelayed({ onClose() }, 3000)
                }

                MediaType.WebLink ->
                    WebLinkViewer(
                        mediaViewerItem = mediaViewerItem
                    )

                // Unknown types show the failure text, while types not matched here leave the
                // scaffold empty.
                MediaType.Unknown -> MediaViewFailure()

                else -> {}
            }
        }
    }
}

/**
 * Every path ends in one of three outcomes: the file is passed to shareFile, the item is passed to
 * onOpenInMedia, or the failure text replaces the spinner.
 */
@Composable
fun ViewFileForSharing(
    mediaViewerItem: MediaViewerItem,
    shareFile: (File) -> Unit,
    onOpenInMedia: (MediaViewerItem) -> Unit,
) {
    val context = LocalContext.current
    var isLoading by remember { mutableStateOf(true) }

    // Non-streamed items are read from the path of their uri, checked by getFile. The effect runs
    // once for the item, not on each recomposition.
    LaunchedEffect(mediaViewerItem) {
        if (!mediaViewerItem.isStreaming()) {
            val file = getFile(mediaViewerItem)
            // A missing or unreadable path switches to the failure text; a found file goes to
            // shareFile and the spinner stays.
            if (file == null) isLoading = false else shareFile(file)
        } else // streamed media: either open it in media OR download and share
            if (
                mediaViewerItem.mediaType == MediaType.ExternalPresentation ||
                mediaViewerItem.mediaType == MediaType.Document
            ) {
                // Streamed documents and external presentations are never downloaded; after
                // handing them off, isLoading becomes false, so this screen then shows the failure
                // text.
                onOpenInMedia(mediaViewerItem)
                isLoading = false
            } else {

                // Any other streamed type is fetched from streamingUrl with PSPDFKit's
                // DownloadJob.
                val downloadRequest =
                    DownloadRequest.Builder(context).uri(mediaViewerItem.streamingUrl).build()
                val downloadJob = DownloadJob.startDownload(downloadRequest)
                downloadJob.setProgressListener(object :
                    DownloadJob.ProgressListenerAdapter() {
                    // Progress is not reported
                    override fun onProgress(progress: Progress) {
                    }

                    // The downloaded file is only marked for deletion when the JVM exits; it is
                    // shared right away and isLoading is left true.
                    override fun onComplete(output: File) {
                        output.deleteOnExit()
                        shareFile(output)
                    }

                    // A failed download drops the spinner for the failure text; no retry is made.
                    override fun onError(exception: Throwable) {
                        isLoading = false
                    }
                })
            }
    }
    // isLoading starts true, so the spinner covers the screen from the first frame; it stays while
    // a file is shared (which closes the viewer) and gives way to the failure text otherwise.
    if (isLoading) {
        // The spinner fills the screen on the theme background, covering the black scaffold.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .background(AdrTheme.colorScheme.background)
        ) {
            CircularProgressIndicator()
        }
    } else {
        MediaViewFailure()
    }
}

@Composable
fun WebLinkViewer(
    mediaViewerItem: MediaViewerItem
) {
    // The same owner and factory give the same MediaViewerViewModel instance that
    // MediaViewerScreen gets, so the bearer token comes from shared state.
    val viewModel: MediaViewerViewModel = hiltViewModel()
    // Uses the same 100 dp top and 80 dp bottom padding as MediaViewFailure.
    Column(
        modifier = Modifier.padding(top = 100.dp, bottom = 80.dp)
    ) {
        // Rebuilt on each recomposition, so the link always carries the token the view model
        // returns at that moment.
        val streamingLink = mediaViewerItem.getStreamingLink(bearerToken = viewModel.bearerToken())
        // factory builds the WebView once and loads the link; update reloads streamingLink into
        // that same view, so a changed link replaces the page without creating a new WebView.
        AndroidView(
            factory = { context ->
                // Creates view
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // JavaScript and DOM storage are on for the linked page, while file access,
                    // and access from file URLs, is switched off.
                    settings.apply {
                        javaScriptEnabled = true
                        allowFileAccess = false
                        allowFileAccessFromFileURLs = false
                        allowUniversalAccessFromFileURLs = false
                        domStorageEnabled = true
                    }
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing URLs to another app.
                    webViewClient = WebViewClient()
                    loadUrl(streamingLink)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { webView ->
                webView.loadUrl(streamingLink)
            }
        )
    }
}

/**
 * Returns null when the uri or its path is null or no file exists there. For example, a uri whose
 * path is an existing local file yields that File; only the path is used, so the uri scheme is
 * ignored.
 */
fun getFile(mediaViewerItem: MediaViewerItem): File? {
    return mediaViewerItem.uri?.path?.run {
        File(this).takeIf(File::exists)
    }
}

/**
 * Transparent bar with no elevation, so the media shows behind it; close sits in the navigation
 * slot and the overflow button in the actions slot.
 */
@Composable
private fun MediaViewerAppBar(
    onCloseClick: () -> Unit,
    onOpenMediaActions: () -> Unit,
    modifier: Modifier = Modifier) {
    AdrTopAppBar(
        modifier = modifier,
        navigationIcon = {
            CloseIconButton(onClick = onCloseClick)
        },
        actions = {
            OverflowMenuIconButton(onClick = onOpenMediaActions)
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

/**
 * Fallback text shown for Unknown media, for missing local files and after failed or handed-off
 * loads in ViewFileForSharing.
 */
@Composable
private fun MediaViewFailure() {
    Column(modifier = Modifier.padding(top = 100.dp, bottom = 80.dp)) {
        Text(
            text = "Unable To Show Media ",
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            style = MaterialTheme.typography.h2
        )
    }
}
