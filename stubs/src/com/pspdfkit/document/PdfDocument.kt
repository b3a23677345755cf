// Stand-in for PSPDFKit's PdfDocument (PSPDFKit is not served by the registry): an opened PDF
// file. PSPDFKit's renderer is not rebuilt; the document is the checked file itself.
package com.pspdfkit.document

import java.io.File

class PdfDocument internal constructor(val file: File) {
    val title: String get() = file.nameWithoutExtension
}
