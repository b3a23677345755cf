package com.melnelix.download.downloader

import com.melnelix.download.DownloadInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/** Runs one download. */
interface Downloader {
    /** The latest state. */
    val downloadInfo: DownloadInfo

    /** The states of the download; it ends with the complete one. */
    val downloadInfoFlow: Flow<DownloadInfo>

    val scope: CoroutineScope

    fun start()

    /** Ends the download at once: it is complete with [cancellationException] as its error. */
    fun cancel(cancellationException: CancellationException)
}
