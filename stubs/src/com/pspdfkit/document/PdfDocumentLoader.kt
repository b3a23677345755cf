// Stand-in for PSPDFKit's PdfDocumentLoader: opens a local PDF file, refusing a file that is
// not a PDF.
package com.pspdfkit.document

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

object PdfDocumentLoader {
    @JvmStatic
    fun openDocument(context: Context, uri: Uri): PdfDocument {
        val file = File(requireNotNull(uri.path) { "Not a file uri: $uri" })
        val header = file.inputStream().use { input -> ByteArray(5).also { input.read(it) } }
        if (String(header, Charsets.US_ASCII) != "%PDF-") throw IOException("Not a PDF document: $file")
        return PdfDocument(file)
    }
}
