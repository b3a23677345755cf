/*
 * Launches MediaViewerActivity through ActivityScenario with a one-item MediaViewerConfiguration
 * and checks, under Robolectric, which view each media type ends up in and what the web bundle's
 * JavaScript bridge answers. Views are found by walking the window's decor view for the first view
 * of a class. Robolectric shadows then show what a VideoView or WebView was asked to load and
 * which intents the activity started. The bridge is driven through the bridge, callBridge and
 * bridgeResult helpers, and side effects are read back from the app's Room database file, its
 * external Downloads folder and its preferences.
 */
package com.melnelix.ui.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.core.view.children
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.melnelix.adr.bridge
import com.melnelix.adr.bridgeResult
import com.melnelix.adr.callBridge
import com.melnelix.adr.forgetFileProviderRoots
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.util.MediaType
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.media.javascriptInterfaces.ModusWebBundleBridgeInterface
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MediaViewerActivity with the app's real Hilt graph: the viewer per media type, and the web bundle bridge. */
@RunWith(RobolectricTestRunner::class)
class MediaViewerTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun forgetSharedFolders() = forgetFileProviderRoots()

    private fun item(type: MediaType, url: String = "", file: File? = null) = MediaViewerItem {
        mediaId = 7
        mediaName = "Item $type"
        mediaType = type
        streamingUrl = url
        uri = file?.let(Uri::fromFile)
    }

    /**
     * Each launch waits for Compose to go idle, so the first frame is composed before the test
     * looks for views or nodes.
     */
    private fun launch(item: MediaViewerItem): ActivityScenario<MediaViewerActivity> = ActivityScenario.launch<MediaViewerActivity>(
        Intent(context, MediaViewerActivity::class.java)
            .putExtra(MediaViewerActivity.EXTRA_CONFIGURATION, MediaViewerConfiguration { mediaViewerItems = listOf(item) })
    ).also { compose.waitForIdle() }

    /**
     * Depth-first search: returns this view if it has the type, else the first match among its
     * descendants in child order, or null.
     */
    private fun <V : View> View.find(type: Class<V>): V? =
        if (type.isInstance(this)) type.cast(this) else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find(type) }

    /**
     * onActivity runs the block on the main thread and returns only after it finishes, so view is
     * set before the check. The check fails naming the missing class.
     */
    private fun <V : View> ActivityScenario<MediaViewerActivity>.view(type: Class<V>): V {
        var view: V? = null
        onActivity { view = it.window.decorView.find(type) }
        return checkNotNull(view) { "No ${type.simpleName} shown" }
    }

    @Test
    fun eachMediaTypeOpensInItsViewer() {
        // The local server answers its first request with a minimal PDF body.
        val server = MockWebServer().apply {
            enqueue(MockResponse().setBody(Buffer().writeUtf8("%PDF-1.4\n%%EOF\n")))
            start()
        }
        // A streamed PDF is downloaded and opened: its document title replaces the media name.
        launch(item(MediaType.Pdf, server.url("/files/media/brochure.pdf").toString())).use {
            // Waits up to 30 seconds, long enough for the download, for a node showing "brochure"
            // rather than the item's own name.
            compose.waitUntil(30_000) { compose.onAllNodesWithText("brochure").fetchSemanticsNodes().isNotEmpty() }
        }
        server.shutdown()
        // Video and audio both end up in a VideoView that is given the streaming URL unchanged.
        for (type in listOf(MediaType.Video, MediaType.Audio)) launch(item(type, "http://localhost/files/media/a.mp4")).use {
            assertEquals("http://localhost/files/media/a.mp4", shadowOf(it.view(VideoView::class.java)).videoURIString)
        }
        launch(item(MediaType.WebLink, "http://example.com/page")).use {
            // The expected URL has https where the item had http.
            assertEquals("https://example.com/page", shadowOf(it.view(WebView::class.java)).lastLoadedUrl)
        }
        val page = File(context.filesDir, "bundle.html").apply { writeText("<html></html>") }
        launch(item(MediaType.WebBundle, file = page)).use {
            val webView = shadowOf(it.view(WebView::class.java))
            assertEquals(Uri.fromFile(page).toString(), webView.lastLoadedUrl)
            assertTrue(webView.getJavascriptInterface("AndroidCall") is ModusWebBundleBridgeInterface)
        }
        // The match is on the whole text, trailing space included.
        launch(item(MediaType.Unknown)).use { compose.onNodeWithText("Unable To Show Media ").assertExists() }
        // A streamed document is handed to other apps; the viewer tells it can't show it.
        launch(item(MediaType.Document, "http://localhost/files/media/a.doc")).use {
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Unable To Show Media ").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun webBundleBridgeAnswersEachMessageFamily() {
        val page = File(context.filesDir, "bundle.html").apply { writeText("<html></html>") }
        launch(item(MediaType.WebBundle, file = page)).use { scenario ->
            val webView = scenario.view(WebView::class.java)
            val bridge = webView.bridge
            fun call(method: String, vararg args: String) = webView.callBridge(method, *args)
            // Calls answer up to 51 times, 20 ms apart, so it waits about one second in all, then
            // asserts on the last answer. It covers values the bridge stores after it has already
            // replied.
            fun eventually(expected: String, answer: () -> String) {
                var last = answer()
                repeat(50) { if (last != expected) { Thread.sleep(20); last = answer() } }
                assertEquals(expected, last)
            }

            // Local items: per media and global; what the page reads back is what it stored, quotes too.
            assertEquals("", bridgeResult(call("setItem", "color", "\"red\" 'dark'")))
            assertEquals("", bridgeResult(call("setGlobalItem", "region", "EU")))
            eventually("\"red\" 'dark'") { bridgeResult(call("getItem", "color")) }
            eventually("EU") { bridgeResult(call("getGlobalItem", "region")) }
            // A key stored with setGlobalItem is not found by getItem, and the reply is
            // window.err(); takePhoto gets that same reply.
            assertEquals("window.err();", call("getItem", "region"))
            assertEquals("window.err();", call("takePhoto"))

            // Queued HTTP requests (sent once a user is signed in), with a body or without one.
            assertEquals("ok('');", call("asyncHttpRequest", "http://localhost/api/notes", "POST", "{}", """{"a":1}"""))
            assertEquals("ok('');", call("asyncHttpRequest", "http://localhost/api/ping", "GET", "{}"))
            // Opens the database file by its name to see the queued requests, in the order they
            // were sent.
            val db = Room.databaseBuilder(context, ModusDatabase::class.java, "modus.db").build()
            eventually("http://localhost/api/notes POST {\"a\":1}, http://localhost/api/ping GET ") {
                runBlocking { db.genericHttpRequestDao().getAllRequests() }.joinToString { "${it.url} ${it.verb} ${it.body}" }
            }
            db.close()

            // E-mail with the HTML attachment converted to PDF.
            call("sendEmailPdfFromHtml", "ann@mail.example", "", "Offer", "<p>Hello</p>", "<h1>Offer</h1>")
            scenario.onActivity { activity ->
                val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                assertEquals("ann@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
                assertEquals("Offer", mail.getStringExtra(Intent.EXTRA_SUBJECT))
                val uri = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
                val pdf = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), uri.lastPathSegment!!)
                assertTrue(pdf.readText().startsWith("%PDF-"))

                // File pick for an upload: the picker opens and the upload target is kept.
                bridge.postMessage("""{"methodName":"getDeviceFilePicker","arguments":{"value":"{\"uploadParams\":{\"guid\":\"g-1\"}}"},"successMethodId":"picked"}""")
                assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivity.action)
                assertEquals("g-1" to "picked", AppPreferencesUtils.getGuid(activity) to AppPreferencesUtils.getSuccessMethodId(activity))

                // A mail to an address goes to the mail apps.
                bridge.postMessage("""{"methodName":"shareMailTo","arguments":{"value":"{\"mailTo\":\"mailto:ann@mail.example\"}"}}""")
                val mail2 = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                // The mailto address is passed on unchanged as the data of a SENDTO intent.
                assertEquals(Intent.ACTION_SENDTO to "mailto:ann@mail.example", mail2.action to mail2.dataString)
            }
        }
    }
}
