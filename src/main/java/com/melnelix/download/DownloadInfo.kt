package com.melnelix.download

import com.melnelix.download.config.DownloadRequest
import java.util.concurrent.atomic.AtomicInteger

enum class DownloadStatus { QUEUED, DOWNLOADING, COMPLETE }

/**
 * The state of one download. A download ends as [DownloadStatus.COMPLETE]; [error] tells a failed
 * or cancelled one from a successful one.
 */
data class DownloadInfo(
    val request: DownloadRequest,
    val id: Int = nextId.incrementAndGet(),
    val status: DownloadStatus = DownloadStatus.QUEUED,
    val downloadedBytes: Long = 0L,
    val error: Throwable? = null,
) {
    private companion object {
        val nextId = AtomicInteger()
    }
}

val DownloadInfo.isComplete get() = status == DownloadStatus.COMPLETE

val DownloadInfo.isFailed get() = error != null

/** Higher priority first; equal priorities keep the order they were enqueued in. */
class DownloadInfoComparator : Comparator<DownloadInfo> by
    (compareByDescending<DownloadInfo> { it.request.priority }.thenBy { it.id })
