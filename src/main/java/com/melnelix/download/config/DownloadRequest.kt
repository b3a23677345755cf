/*
 * Describes one download; the Builder collects the fields and binds the coroutine scope only when
 * build is called.
 */
package com.melnelix.download.config

import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Downloads [url] into [destinationFile]; [scope] runs the download. */
class DownloadRequest(
    val url: String,
    val destinationFile: File,
    val expectedDownloadSize: Long,
    val priority: Int,
    val tag: Any?,
    val scope: CoroutineScope,
) {
    /**
     * url and destinationFile must be set before build, or reading the lateinit property throws.
     */
    class Builder {
        lateinit var url: String
        lateinit var destinationFile: File
        /**
         * When left unset, the expected size is 0, the priority is 0 and there is no tag.
         */
        var expectedDownloadSize = 0L
        var priority = 0
        var tag: Any? = null

        fun build(scope: CoroutineScope) =
            DownloadRequest(url, destinationFile, expectedDownloadSize, priority, tag, scope)
    }
}
