// Stand-in for PSPDFKit's download Progress: bytes received so far out of the expected total
// (-1 when the server sends no length).
package com.pspdfkit.document.download

data class Progress(val bytesReceived: Long, val totalBytes: Long)
