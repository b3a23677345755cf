/*
 * Opens a PDF with the PDF library, from its local copy or after downloading its streaming link,
 * and keeps it in state. PdfPages then redraws its file with Android's PdfRenderer, one bitmap per
 * page. A spinner shows until the open ends and a message shows if it failed, while the actions
 * menu gets the open document.
 */
package com.melnelix.ui.media.viewers

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.ui.Scaffold
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.isStreaming
import com.melnelix.ui.media.getFile
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.document.download.DownloadJob
import com.pspdfkit.document.download.DownloadRequest
import java.io.File

/**
 * Opens the PDF (its local copy, or downloaded when streaming) and shows its pages; the actions
 * get the opened document, to print it.
 */
@Composable
fun PdfViewer(
    mediaViewerItem: MediaViewerItem,
    onClose: () -> Unit,
    onOpenMediaActions: (PdfDocument?) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    var document by remember { mutableStateOf<PdfDocument?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Keyed on the item, so a new item starts a new open or download.
    DisposableEffect(mediaViewerItem) {
        // Any loading exception becomes a null document, which marks the viewer as failed.
        val open = { file: File ->
            document = runCatching { PdfDocumentLoader.openDocument(context, Uri.fromFile(file)) }.getOrNull()
            failed = document == null
        }
        // A streaming item is always downloaded, even when getFile finds a local copy.
        val localFile = getFile(mediaViewerItem).takeUnless { mediaViewerItem.isStreaming() }
        // With a local file the document opens right away and there is no job to clean up.
        val job = if (localFile != null) null.also { open(localFile) } else DownloadJob.startDownload(
            DownloadRequest.Builder(context).uri(mediaViewerItem.streamingUrl).build()
        ).also {
            it.setProgressListener(object : DownloadJob.ProgressListenerAdapter() {
                override fun onComplete(output: File) = open(output)
                override fun onError(exception: Throwable) { failed = true }
            })
        }
        // Detaching the listener keeps a download that ends after disposal from writing this
        // state.
        onDispose { job?.setProgressListener(null) }
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = { CloseIconButton(onClick = onClose) },
                title = { Text(document?.title ?: mediaViewerItem.mediaName ?: "") },
                actions = { OverflowMenuIconButton(onClick = { onOpenMediaActions(document) }) },
                backgroundColor = Color.Black,
                elevation = 0.dp
            )
        },
        backgroundColor = Color.Black,
        contentColor = Color.White
    ) { padding ->
        val current = document
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            when {
                current != null -> PdfPages(current)
                failed -> Text(LocalLocalizer.current.localize("Unable To Show Media"))
                else -> CircularProgressIndicator()
            }
        }
    }
}

/** The pages drawn by Android's PdfRenderer; where it can't draw, a plain list of the pages. */
@Composable
private fun PdfPages(document: PdfDocument) {
    // Pages are drawn at the full screen width in pixels; for example, 360 dp at density 3 gives
    // 1080 px.
    val width = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    // Remembered per document; if the file can't be opened, the renderer is null.
    val renderer = remember(document) {
        runCatching { PdfRenderer(ParcelFileDescriptor.open(document.file, ParcelFileDescriptor.MODE_READ_ONLY)) }.getOrNull()
    }
    DisposableEffect(renderer) { onDispose { renderer?.close() } }
    // No renderer or no pages falls back to the document title.
    if (renderer == null || renderer.pageCount == 0) {
        Text(document.title)
        return
    }
    val localizer = LocalLocalizer.current
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(renderer.pageCount) { index ->
            val page = remember(index) { runCatching { renderPage(renderer, index, width) }.getOrNull() }
            if (page != null) Image(page.asImageBitmap(), null, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
            else Text("${localizer.localize("Page")} ${index + 1}", Modifier.padding(16.dp))
        }
    }
}

/**
 * The height keeps the page's aspect ratio with integer division: width 1080 and a 612 by 792 page
 * give 1080 * 792 / 612 = 1397 px.
 */
private fun renderPage(renderer: PdfRenderer, index: Int, width: Int): Bitmap = renderer.openPage(index).use { page ->
    Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888).also {
        // The white fill comes first, so parts the page leaves unpainted don't show the black
        // screen through.
        it.eraseColor(AndroidColor.WHITE)
        // use closes the page after drawing, since PdfRenderer allows only one open page at a
        // time.
        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
    }
}
