/*
 * Turns a batch of download requests into one combined progress stream. doWork adds up the
 * expected sizes, enqueues the requests with the DownloadManager and returns a MutableStateFlow
 * right away, while two coroutines keep it updated. One forwards the manager's updateFlow into a
 * channel; the other folds each DownloadInfo into byte and file counts. A map of in-flight
 * downloads keyed by id is shared state, touched only by the consuming coroutine. When that map
 * empties or the manager reports no active downloads, progress is marked complete and a dedicated
 * Job is cancelled, which ends both coroutines.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.download.DownloadInfo
import com.melnelix.download.DownloadManager
import com.melnelix.download.isComplete
import com.melnelix.download.isFailed
import com.melnelix.download.scope
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import logcat.LogPriority.VERBOSE
import logcat.LogPriority.WARN
import logcat.logcat

class DownloadFilesUseCaseImpl @Inject constructor(
    private val downloadManager: DownloadManager,
) : DownloadFilesUseCase() {

    /**
     * Snapshot emitted on the flow; totalBytes is the sum of expected sizes, not actual ones.
     */
    data class Progress(
        override val downloadedBytes: Long = 0L,
        override val totalBytes: Long = 0L,
        override val isComplete: Boolean = false,
        override val failedDownloads: List<DownloadInfo> = emptyList(),
        override val totalFiles: Int = 0,
        override val totalFilesDownloaded: Int = 0,
    ) : DownloadFilesUseCase.Progress

    override suspend fun doWork(params: Params): StateFlow<DownloadFilesUseCase.Progress> {
        var totalDownloadSize = 0L

        params.requests.forEach { request ->
            totalDownloadSize += request.expectedDownloadSize
        }
        logcat(WARN) { "[DOWNLOAD] totalDownloadSize $totalDownloadSize" }
        logcat(WARN) { "[DOWNLOAD] params.requests.count() ${params.requests.count()}" }

        val progress = MutableStateFlow(Progress(totalBytes = totalDownloadSize, totalFiles = params.requests.count()))

        // if there are no downloads to do, return immediately
        if (params.requests.count() <= 0) {
            progress.update { it.copy(isComplete = true) }
            return progress
        }

        logcat(WARN) { "[DOWNLOAD] useCallerScope ${params.useCallerScope}" }

        // The job is a child of the caller's Job only when useCallerScope is set, so cancelling
        // the caller then stops collection. Cancelling job ends both launched coroutines without
        // cancelling the parent scope.
        val job = Job(coroutineContext[Job].takeIf { params.useCallerScope })
        val scope = if (params.useCallerScope) {
            val callerScope = coroutineContext
            // The caller's context is added after the manager scope, so its elements win where
            // they overlap; job comes last and replaces any Job.
            downloadManager.scope + callerScope + job
        } else {
            downloadManager.scope + job
        }

        // Listen before enqueueing: the manager's updateFlow drops updates nobody collects
        val updates = Channel<DownloadInfo>(Channel.UNLIMITED)
        scope.launch(start = CoroutineStart.UNDISPATCHED) { downloadManager.updateFlow.collect { updates.send(it) } }

        val infos = downloadManager.enqueue(params.requests)
        // Keyed by id so updates can be matched; it holds the last seen info per file for
        // computing byte deltas.
        val downloads: MutableMap<Int, DownloadInfo> = infos.associateBy { it.id }.toMutableMap()
        logcat(WARN) { "[DOWNLOAD] downloads size ${downloads.size}" }

        scope.launch {
            updates.receiveAsFlow().collect { info ->
                // Counted as after this update, so a completing file is already left out
                val filesDownloaded = params.requests.count() - downloads.keys.count { it != info.id || !info.isComplete }
                // Updates for ids not in the map, such as files already removed after completing,
                // are ignored.
                downloads[info.id]?.let {
                    // For a 100-byte file last seen at 80 bytes, an update reporting 130 adds
                    // min(20, 50) = 20, so a file is not counted past its expected size.
                    if (!info.isFailed) {
                        // bytes still expected for this file caps the increase; the increase itself is not clamped
                        val deltaBytes = min(
                            max(0L, it.request.expectedDownloadSize - it.downloadedBytes),
                            info.downloadedBytes - it.downloadedBytes,
                        )
                        progress.update {
                            logcat(WARN) { "[DOWNLOAD] total totalFiles -> ${it.totalFiles} / totalFilesDownloaded -> $filesDownloaded" }
                            it.copy(
                                downloadedBytes = it.downloadedBytes + deltaBytes,
                                totalFilesDownloaded = filesDownloaded,
                            )
                        }
                    } else {
                        logcat(WARN) { info.toString() }
                        // A failed file is credited with its remaining expected bytes so the total
                        // can still reach totalBytes.
                        val deltaBytes = max(0L, it.request.expectedDownloadSize - it.downloadedBytes)
                        progress.update {
                            logcat(WARN) { "[DOWNLOAD] total totalFiles -> ${it.totalFiles} / totalFilesDownloaded -> $filesDownloaded" }
                            it.copy(
                                downloadedBytes = it.downloadedBytes + deltaBytes,
                                failedDownloads = it.failedDownloads + info,
                                totalFilesDownloaded = filesDownloaded,
                            )
                        }
                    }

                    if (info.isComplete) {
                        logcat(VERBOSE) { "[DOWNLOAD] File download completed for: $info" }
                        downloads.remove(info.id)
                    } else {
                        // Storing the latest info makes the next delta relative to this update
                        // rather than the enqueue-time value.
                        downloads[info.id] = info
                    }

                    logcat(VERBOSE) { "[DOWNLOAD] downloads remaining: ${downloads.size}" }
                    try {
                        // Completion is declared when every tracked file has completed or when the
                        // manager has no active downloads left, even if some tracked files are
                        // still in the map.
                        if (downloads.isEmpty() || downloadManager.activeDownloads.isEmpty()) {
                            progress.update { it.copy(isComplete = true) }
                            job.cancel()
                        }
                    } catch (e: Throwable) {
                        progress.update { it.copy(isComplete = true) }
                        job.cancel()
                    }
                }
            }
        }

        // Returned while downloads still run; callers watch isComplete instead of waiting on this
        // call.
        return progress
    }
}
