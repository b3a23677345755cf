/*
 * Streams one HTTP response to disk and publishes its progress as a DownloadInfo state flow. start
 * launches a job on Dispatchers.IO in the given scope. That job marks the state DOWNLOADING,
 * copies the body in 64 KiB chunks into a sibling .part file and renames that file to the
 * destination. It then marks the state COMPLETE, with any caught exception as the error. cancel
 * marks the state COMPLETE before it cancels the job, and update leaves a complete state
 * unchanged, so later writes from the job are ignored.
 */
package com.melnelix.download.downloader

import com.melnelix.download.DownloadInfo
import com.melnelix.download.DownloadStatus
import com.melnelix.download.isComplete
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads the request's url over HTTP into a ".part" file, renamed to the destination at the end. */
class OkHttpDownloader(
    initialDownloadInfo: DownloadInfo,
    parentScope: CoroutineScope
) : Downloader {
    private val state = MutableStateFlow(initialDownloadInfo)
    private var job: Job? = null

    override val downloadInfo get() = state.value
    /**
     * A StateFlow never ends by itself, so this flow emits each state up to and including the
     * first complete one and then finishes, letting collectors return.
     */
    override val downloadInfoFlow = state.transformWhile { emit(it); !it.isComplete }
    override val scope = parentScope

    override fun start() {
        job = scope.launch(Dispatchers.IO) {
            val error = runCatching {
                val request = downloadInfo.request
                update { it.copy(status = DownloadStatus.DOWNLOADING) }
                client.newCall(Request.Builder().url(request.url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
                    request.destinationFile.parentFile?.mkdirs()
                    // Writing to a .part file first means the destination path only receives a
                    // fully copied body.
                    val partial = File(request.destinationFile.path + ".part")
                    try {
                        response.body!!.byteStream().use { input ->
                            partial.outputStream().use { output ->
                                val buffer = ByteArray(64 * 1024)
                                while (true) {
                                    // Lets cancel stop the copy between chunks; runCatching then
                                    // catches the exception, but the state is already complete.
                                    ensureActive()
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    update { it.copy(downloadedBytes = it.downloadedBytes + read) }
                                }
                            }
                        }
                        if (!partial.renameTo(request.destinationFile)) throw IOException("Cannot write ${request.destinationFile}")
                    } finally {
                        // This runs after success too, when the file has already been renamed
                        // away, so it only removes leftovers from a failed or cancelled copy.
                        partial.delete()
                    }
                }
            }.exceptionOrNull()
            // error is null on success; a 404 response, for example, ends here with the
            // IOException thrown above.
            update { it.copy(status = DownloadStatus.COMPLETE, error = error) }
        }
    }

    override fun cancel(cancellationException: CancellationException) {
        // The state is set before the job is cancelled, so this exception stays the final error.
        update { it.copy(status = DownloadStatus.COMPLETE, error = cancellationException) }
        job?.cancel(cancellationException)
    }

    /** A complete download keeps its final state. */
    private fun update(transform: (DownloadInfo) -> DownloadInfo) =
        state.update { if (it.isComplete) it else transform(it) }

    private companion object {
        val client = OkHttpClient()
    }
}
