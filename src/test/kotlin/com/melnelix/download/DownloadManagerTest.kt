/*
 * Drives DownloadManager against an OkHttp MockWebServer whose answer depends on the request path:
 * missing, never answering, or echoing the path. Each manager runs on its own supervisor scope on
 * the IO dispatcher with a given concurrency limit, and tests read results from its update flow.
 * The completions helper subscribes before any request is enqueued, so no finished update is
 * missed. One test covers a success, a 404 and the download use case; the other uses one slot held
 * by a stuck request to show queue order by priority and cancellation of queued and active work.
 */
package com.melnelix.download

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melnelix.domain.impl.usecases.DownloadFilesUseCaseImpl
import com.melnelix.domain.usecases.DownloadFilesUseCase
import com.melnelix.download.config.DownloadManagerConfiguration
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** "/missing" is not found, "/stuck" never answers, any other path answers with its own path. */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Returning a response per request path lets each test pick the outcome through its
            // URL alone.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/missing" -> MockResponse().setResponseCode(404)
                "/stuck" -> MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                else -> MockResponse().setBody("content of ${request.path}")
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * With a SupervisorJob, one failed download does not cancel the others in the scope, and the
     * scope is separate from runBlocking, so the test never waits on it implicitly.
     */
    private fun manager(maxConcurrentDownloads: Int) = DownloadManager(
        DownloadManagerConfiguration(CoroutineScope(SupervisorJob() + Dispatchers.IO), maxConcurrentDownloads)
    )

    /**
     * Destination under filesDir/media followed by the path, so "/a/ok.pdf" lands in
     * filesDir/media/a/ok.pdf, inside a nested directory.
     */
    private fun file(path: String) = File(context.filesDir, "media$path")

    private fun DownloadManager.request(path: String, priority: Int = 0) = newRequest {
        url = server.url(path).toString()
        destinationFile = file(path)
        this.priority = priority
    }

    /** Collects the first [count] complete updates; subscribed before anything is enqueued. */
    private fun CoroutineScope.completions(manager: DownloadManager, count: Int) =
        async(start = CoroutineStart.UNDISPATCHED) {
            // UNDISPATCHED runs this body at once up to its first suspension inside collect, so
            // the subscription exists before the caller's next line enqueues anything.
            manager.updateFlow.filter { it.isComplete }.take(count).toList()
        }

    @Test
    fun downloadsToTheDestinationOrFails() = runBlocking {
        val manager = manager(maxConcurrentDownloads = 2)
        val done = completions(manager, 2)
        // The returned downloads come back in request order, so destructuring pairs each with its
        // path.
        val (ok, missing) = manager.enqueue(listOf(manager.request("/a/ok.pdf"), manager.request("/missing")))

        val results = withTimeout(30_000) { done.await() }.associateBy { it.id }
        assertEquals(null, results.getValue(ok.id).error)
        assertEquals("content of /a/ok.pdf", file("/a/ok.pdf").readText())
        // downloadedBytes must equal the written file's size, and the 404 must leave no file
        // behind.
        assertEquals(file("/a/ok.pdf").length(), results.getValue(ok.id).downloadedBytes)
        assertTrue(results.getValue(missing.id).isFailed)
        assertFalse(file("/missing").exists())

        // Tracked in the caller's scope, the use case counts the finished file and ends with it
        val progress = withTimeout(30_000) {
            // The use case's progress flow is collected in this scope, and first stops collecting
            // at the first complete update, which must already count the one file.
            coroutineScope { DownloadFilesUseCaseImpl(manager)(DownloadFilesUseCase.Params(listOf(manager.request("/b.pdf")), true)).first { it.isComplete } }
        }
        assertEquals(1, progress.totalFilesDownloaded)
    }

    @Test
    fun queueRunsByPriorityAndCancels() = runBlocking {
        // With one slot, the stuck request holds it forever because its server never answers, so
        // everything enqueued later stays queued and its order can be read.
        val manager = manager(maxConcurrentDownloads = 1)
        val done = completions(manager, 4)
        val (stuck) = manager.enqueue(listOf(manager.request("/stuck")))
        val (low, high, dropped) = manager.enqueue(
            listOf(manager.request("/low"), manager.request("/high", priority = 5), manager.request("/dropped", priority = 1))
        )
        assertEquals(listOf(stuck.id), manager.activeDownloads.map { it.id })
        // Queued order follows priority from highest: 5, then 1, then the default 0.
        assertEquals(listOf(high.id, dropped.id, low.id), manager.queuedDownloads.map { it.id })

        // One is still queued, the other active: both end at once, failed with the cancellation.
        val cancelled = manager.cancel(listOf(dropped.id, stuck.id))
        assertTrue(cancelled.all { it!!.isComplete && it.error is CancellationException })

        // Four completions in total: two cancelled, then high and low, which succeed one after
        // another once cancelling the stuck request frees the slot.
        val results = withTimeout(30_000) { done.await() }
        assertEquals(listOf(high.id, low.id), results.filter { it.error == null }.map { it.id })
        assertEquals(setOf(dropped.id, stuck.id), results.filter { it.isFailed }.map { it.id }.toSet())
        assertEquals("content of /low", file("/low").readText())
    }
}
