package com.melnelix.adr.ui.app

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument

class MyPrintDocumentAdapter(val context: Context) : PrintDocumentAdapter() {

    private var pdfDocument: PrintedPdfDocument? = null

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // Initialize a new PDF document for layout
        pdfDocument = PrintedPdfDocument(context, newAttributes)

        // Check if layout was cancelled
        if (cancellationSignal?.isCanceled == true) {
            // pdfDocument was already replaced before this check, so a cancelled layout still
            // discards the previous document.
            callback.onLayoutCancelled()
            return
        }

        // Calculate page count from the print attributes
        val pageCount = computePageCount(newAttributes)

        // If the page count is greater than 0, notify the system
        if (pageCount > 0) {
            // The true passed to onLayoutFinished below reports the content as changed, so the
            // framework asks for a fresh write.
            val info = PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount)
                .build()

            // Notify the system that layout is finished
            callback.onLayoutFinished(info, true)
        } else {
            callback.onLayoutFailed("Page count calculation failed.")
        }
    }

    override fun onWrite(
        pageRanges: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
    }

    // Always yields a single page; only the divisor depends on orientation
    private fun computePageCount(printAttributes: PrintAttributes): Int {
        // Throws if the attributes carry no media size.
        val pageSize = printAttributes.mediaSize!!
        val numPages = when {
            pageSize.isPortrait -> 4
            else -> 6
        }
        // Portrait gives ceil(1.0 / 4) = ceil(0.25) = 1, and landscape gives ceil(1.0 / 6) =
        // ceil(0.167) = 1.
        return Math.ceil(1.0 / numPages).toInt()
    }


}
