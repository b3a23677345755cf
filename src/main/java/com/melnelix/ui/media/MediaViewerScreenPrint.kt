/*
 * Print action for one media item. PDFs are sent to the PSPDFKit print manager with the loaded
 * document, and every other media type goes to the given onPrint callback.
 */
package com.melnelix.ui.media

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melnelix.data.util.MediaType
import com.melnelix.ui.common.util.MediaViewerItem
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.printing.DocumentPrintManager

private class MediaViewerScreenPrint (
    private val mediaViewerItem: MediaViewerItem,
    private val document: MutableState<PdfDocument?>,
    private val onPrint: () -> Unit,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        when (mediaViewerItem.mediaType) {
            MediaType.Pdf -> {
                // The document state is read when the action runs, not when it is built; while it
                // is still null, nothing prints.
                document.value?.let {
                    DocumentPrintManager.get().print(context, it)
                }
            }
            else -> {
                onPrint()
            }
        }
    }
}
