// Stand-in for PSPDFKit's DownloadRequest (PSPDFKit is not served by the registry): the members
// the app calls. It names what to download; DownloadJob does the download through OkHttp.
package com.pspdfkit.document.download

import android.content.Context
import java.io.File

class DownloadRequest private constructor(
    val uri: String,
    val outputFile: File,
) {
    class Builder(private val context: Context) {
        private var uri: String? = null

        fun uri(uri: String) = apply { this.uri = uri }

        /** Downloads into the cache, under the uri's file name. */
        fun build(): DownloadRequest {
            val source = requireNotNull(uri) { "A download needs a uri" }
            val name = source.substringBefore('?').substringAfterLast('/').ifBlank { "download" }
            return DownloadRequest(source, File(context.cacheDir, "downloads/$name"))
        }
    }
}
