/*
 * Queues download requests, runs at most configuration.maxConcurrentDownloads of them at once
 * through OkHttpDownloader, and reports every DownloadInfo change on updateFlow. Before touching
 * the queue, enqueue and cancel switch to the configuration scope's context and take the mutex.
 * refreshActiveDownloaders drops finished downloaders, then starts queued requests until the limit
 * is reached or the queue is empty. Each started downloader gets a collector that forwards its
 * updates and, on completion, takes the mutex again to refresh, so the freed slot goes to the next
 * queued request.
 */
package com.melnelix.download

import com.melnelix.download.config.DownloadManagerConfiguration
import com.melnelix.download.config.DownloadRequest
import com.melnelix.download.downloader.Downloader
import com.melnelix.download.downloader.OkHttpDownloader
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logcat.LogPriority
import logcat.logcat

class DownloadManager(
    val configuration: DownloadManagerConfiguration
) {
    private val mutex = Mutex()
    // Copy-on-write, so the readers below, which take no mutex, iterate a snapshot.
    private val downloadQueue = CopyOnWriteArrayList<DownloadInfo>()
    private val activeDownloaders = CopyOnWriteArrayList<Downloader>()

    /**
     * No replay or extra buffer: emit suspends until current collectors receive the value, and
     * values emitted with no collector are dropped.
     */
    private val _updateFlow = MutableSharedFlow<DownloadInfo>()
    val updateFlow: SharedFlow<DownloadInfo> = _updateFlow.asSharedFlow()

    /**
     * Returns a copy, so later queue changes do not show up in the caller's list.
     */
    val queuedDownloads: List<DownloadInfo>
        get() = downloadQueue.toMutableList()

    val activeDownloads: List<DownloadInfo>
        get() = activeDownloaders.map { it.downloadInfo }

    /**
     * Searches the queue first, then active downloaders, and returns null if the id is in neither.
     */
    fun getDownloadById(id: Int) = downloadQueue.find { it.id == id }
        ?: activeDownloaders.find { it.downloadInfo.id == id }?.downloadInfo

    suspend fun enqueue(requests: Iterable<DownloadRequest>) = withContext(configuration.scope.coroutineContext) {
        mutex.withLock {
            val downloadInfoList = requests.map { DownloadInfo(it) }
            downloadQueue += downloadInfoList
            // Keeps the whole queue ordered by DownloadInfoComparator, because
            // tryStartNextDownloader always takes the first element.
            if (downloadQueue.size > 1) downloadQueue.sortWith(DownloadInfoComparator())

            refreshActiveDownloaders()

            return@withContext downloadInfoList
        }
    }

    /**
     * Returns one entry per id, in input order: the cancelled DownloadInfo, or null when nothing
     * was cancelled for that id.
     */
    suspend fun cancel(
        downloadIds: Iterable<Int>,
        cancelIfActive: Boolean = true,
        cancellationException: CancellationException? = null
    ) = withContext(configuration.scope.coroutineContext) {
        mutex.withLock {
            (downloadIds.map { downloadId ->
                cancelInternal(downloadId, cancelIfActive, cancellationException)
            })
        }
    }

    private suspend fun cancelInternal(
        downloadId: Int,
        cancelIfActive: Boolean,
        cancellationException: CancellationException?
    ): DownloadInfo? {
        val cancellationError = cancellationException ?: CancellationException("Cancelled by manager")
        val queuePosition = downloadQueue.indexOfFirst { it.id == downloadId }
        if (queuePosition >= 0) {
            // A queued request never started, so it leaves the queue and is reported as COMPLETE
            // with the cancellation error attached.
            return downloadQueue.removeAt(queuePosition).copy(
                status = DownloadStatus.COMPLETE, error = cancellationError
            ).also {
                _updateFlow.emit(it)
            }
        }

        // Reached only when the id was not queued; with cancelIfActive false, a running download
        // keeps going and null is returned.
        if (cancelIfActive) {
            val downloader = activeDownloaders.find { it.downloadInfo.id == downloadId } ?: return null
            downloader.cancel(cancellationError)
            // Frees the slot only if the downloader's downloadInfo already reports isComplete
            // after cancel.
            refreshActiveDownloaders()
            return downloader.downloadInfo
        }

        return null
    }

    @Suppress("LoggingSimilarMessage")
    private fun refreshActiveDownloaders() {
        // Callers must hold the mutex; every call site here does.
        activeDownloaders.filter { it.downloadInfo.isComplete }.forEach {
            activeDownloaders -= it
        }
        logcat(LogPriority.WARN) {
            "[DOWNLOAD] Manager refreshActiveDownloaders ${activeDownloaders.size}"
        }
        // For example, with a limit of 3, one active downloader and five queued requests, two
        // downloads start and the third attempt returns null.
        do {
            val downloader = tryStartNextDownloader()
        } while (downloader !== null)
    }

    private fun tryStartNextDownloader(): Downloader? {
        logcat(LogPriority.WARN) {
            "[DOWNLOAD] Manager activeDownloaders.size ${activeDownloaders.size}"
        }

        logcat(LogPriority.WARN) {
            "[DOWNLOAD] Manager configuration.maxConcurrentDownloads ${configuration.maxConcurrentDownloads}"
        }

        if (activeDownloaders.size < configuration.maxConcurrentDownloads) {
            val downloadInfo = downloadQueue.removeFirstOrNull()
            if (downloadInfo != null) {
                val downloader = OkHttpDownloader(
                    initialDownloadInfo = downloadInfo,
                    parentScope = downloadInfo.request.scope
                )
                // Added before start, so the size check on the next loop pass counts it.
                activeDownloaders += downloader
                // Forward progress updates and free the slot once the download finishes
                downloader.scope.launch {
                    downloader.downloadInfoFlow.collect { downloadInfo ->
                        _updateFlow.emit(downloadInfo)

                        if (downloadInfo.isComplete) {
                            // The collector runs in the downloader's scope outside any caller's
                            // lock, so it takes the mutex itself before changing shared state.
                            mutex.withLock {
                                refreshActiveDownloaders()
                            }
                        }
                    }

                }
                // Started only after the collector is launched.
                downloader.start()
                return downloader
            }
        }

        logcat(LogPriority.WARN) {
            "[DOWNLOAD] Manager returned null"
        }

        return null
    }


}
