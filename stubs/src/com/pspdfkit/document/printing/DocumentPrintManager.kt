// Stand-in for PSPDFKit's DocumentPrintManager: hands the document's PDF to Android's own
// PrintManager, which shows the system print dialog.
package com.pspdfkit.document.printing

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import com.pspdfkit.document.PdfDocument
import java.io.FileOutputStream

class DocumentPrintManager private constructor() {

    fun print(context: Context, document: PdfDocument): PrintJob {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        return printManager.print(document.title, FileAdapter(document), PrintAttributes.Builder().build())
    }

    private class FileAdapter(private val document: PdfDocument) : PrintDocumentAdapter() {
        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes?,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?
        ) {
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }
            val info = PrintDocumentInfo.Builder(document.file.name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build()
            callback.onLayoutFinished(info, oldAttributes != newAttributes)
        }

        override fun onWrite(
            pages: Array<out PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback
        ) {
            try {
                document.file.inputStream().use { input ->
                    FileOutputStream(destination.fileDescriptor).use { output -> input.copyTo(output) }
                }
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                callback.onWriteFailed(e.message)
            }
        }
    }

    companion object {
        private val instance = DocumentPrintManager()

        @JvmStatic
        fun get(): DocumentPrintManager = instance
    }
}
