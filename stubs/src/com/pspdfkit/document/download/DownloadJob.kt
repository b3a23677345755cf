// Stand-in for PSPDFKit's DownloadJob (PSPDFKit is not served by the registry): downloads the
// request's uri with OkHttp on a background thread into the request's output file, and reports
// progress, completion and errors to the listener on the main thread.
package com.pspdfkit.document.download

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

class DownloadJob private constructor(private val request: DownloadRequest) {

    interface ProgressListener {
        fun onProgress(progress: Progress)
        fun onComplete(output: File)
        fun onError(exception: Throwable)
    }

    abstract class ProgressListenerAdapter : ProgressListener {
        override fun onProgress(progress: Progress) {}
        override fun onComplete(output: File) {}
        override fun onError(exception: Throwable) {}
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: ProgressListener? = null
    private var outcome: ((ProgressListener) -> Unit)? = null

    fun setProgressListener(listener: ProgressListener?) {
        mainHandler.post {
            this.listener = listener
            // A listener set after the end still hears the outcome.
            if (listener != null) outcome?.invoke(listener)
        }
    }

    private fun report(event: (ProgressListener) -> Unit, final: Boolean) {
        mainHandler.post {
            if (final) outcome = event
            listener?.let(event)
        }
    }

    private fun run() {
        try {
            val call = client.newCall(Request.Builder().url(request.uri).build())
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.uri}")
                val body = response.body ?: throw IOException("Empty response for ${request.uri}")
                val total = body.contentLength()
                request.outputFile.parentFile?.mkdirs()
                val partial = File(request.outputFile.path + ".part")
                body.byteStream().use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var received = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            received += read
                            val progress = Progress(received, total)
                            report({ it.onProgress(progress) }, final = false)
                        }
                    }
                }
                if (!partial.renameTo(request.outputFile)) throw IOException("Cannot write ${request.outputFile}")
            }
            report({ it.onComplete(request.outputFile) }, final = true)
        } catch (e: Exception) {
            report({ it.onError(e) }, final = true)
        }
    }

    companion object {
        private val client = OkHttpClient()
        private val executor = Executors.newCachedThreadPool()

        @JvmStatic
        fun startDownload(request: DownloadRequest): DownloadJob =
            DownloadJob(request).also { job -> executor.execute { job.run() } }
    }
}
