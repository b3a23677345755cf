/*
 * Drives MainActivity and the media viewer against the stub backend on port 8765. It covers
 * learning pages, rooms, notifications, printing, push messages and backend events. Most checks
 * read what Robolectric records: URLs loaded into WebViews, started intents, JavaScript evaluated
 * in a page and posted notifications. Others read the print job names kept by the Printing shadow
 * and the records returned by AppDriver.backendState. The app's start of MediaViewerActivity is
 * only recorded, so the tests launch the viewer themselves with ActivityScenario from the captured
 * intent. until gives every wait a name, so a timeout says which step did not happen.
 */
package com.melnelix.adr

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintJobInfo
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import coil.imageLoader
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.melnelix.adr.ui.MainActivity
import com.melnelix.adr.ui.app.notifications.PushService
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.impl.local.db.entities.GenericHttpRequestEntity
import com.melnelix.data.util.MediaType
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.initMediaViewerItem
import com.melnelix.ui.media.MediaViewerActivity
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import stubs.backend.BackendServer

/** Learning pages, basket and rooms, notifications, the media viewer with its info, print, push and events, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [RoomsMediaPushJourneyTest.Printing::class])
class RoomsMediaPushJourneyTest {
    /**
     * Runs before the rule field is created, because init blocks and property initialisers run in
     * the order they are written.
     */
    init { AppDriver.startBackend() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    /** Android's print service is missing under Robolectric: this keeps the names of the jobs handed to PrintManager. */
    @Implements(PrintManager::class)
    class Printing {
        // Robolectric sets this to the PrintManager being shadowed, and it is handed on to the
        // PrintJob built below.
        @RealObject lateinit var manager: PrintManager

        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob {
            // Only the job's name is recorded. The adapter is never asked to lay out or write
            // anything.
            jobs += name
            // PrintJob has no public constructor, so it is built by reflection from an empty job
            // info and the real manager.
            return ReflectionHelpers.callConstructor(PrintJob::class.java,
                from(PrintJobInfo::class.java, PrintJobInfo.Builder(null).build()), from(PrintManager::class.java, manager))
        }
        // Kept in the companion object, so all instances share one list. The tests look for a name
        // with any or in rather than counting jobs.
        companion object { val jobs = mutableListOf<String>() }
    }

    /**
     * Returns null when the key is absent. A key holding an array or an object makes jsonPrimitive
     * throw.
     */
    private fun JsonObject.str(key: String) = get(key)?.jsonPrimitive?.content

    /**
     * The name goes into the timeout message, so a failed wait says which step did not happen.
     */
    private fun until(what: String, check: () -> Boolean) = rule.waitUntil(what, 30_000, check)

    private fun longTap(text: String) {
        val tile = hasText(text) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        app.waitFor(tile)
        // Several tiles may carry the same text, so the first one is pressed.
        rule.onAllNodes(tile).onFirst().performTouchInput { longClick() }
        rule.waitForIdle()
    }

    /**
     * Goes through the activity's back dispatcher on the UI thread and does not wait for idle.
     * Each caller then waits for whatever it expects next.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private fun <V : View> Activity.views(type: Class<V>): List<V> {
        // Includes the view itself when it has the type, and always searches its children too, so
        // nested matches are found.
        fun walk(v: View): List<V> = listOfNotNull(type.takeIf { it.isInstance(v) }?.cast(v)) +
            ((v as? ViewGroup)?.children?.flatMap(::walk)?.toList() ?: emptyList())
        return walk(window.decorView)
    }

    /**
     * lastLoadedUrl can be null for a WebView that loaded nothing, which is why the callers use
     * orEmpty.
     */
    private fun loadedUrls(activity: Activity = rule.activity) = activity.views(WebView::class.java).map { shadowOf(it).lastLoadedUrl }

    private fun startedViewer() = app.started("viewer started") { it.component?.className == MediaViewerActivity::class.java.name }

    /**
     * Uses the typed getParcelableExtra added in API 33. The !! fails the test when the viewer was
     * started without a configuration.
     */
    private fun Intent.configuration() = getParcelableExtra(MediaViewerActivity.EXTRA_CONFIGURATION, MediaViewerConfiguration::class.java)!!

    /** Without embedded learning, micro-learning is the page of the account's web bundle, with the account's token. */
    @Test
    fun microLearningOpensTheAccountsWebBundle() {
        app.signIn()
        app.clickIcon("Menu")
        app.click("Micro-learning")
        // Only this prefix is fixed; the token's value follows it.
        val bundle = "http://localhost:8765/files/bundles/micro-learning.html?token="
        until("bundle page loaded") { loadedUrls().any { it.orEmpty().startsWith(bundle) } }
        val page = Uri.parse(loadedUrls().first { it.orEmpty().startsWith(bundle) })
        assertEquals("true", page.getQueryParameter("nova"))
        // The token taken from the page URL is sent as a bearer token to the backend's users/me
        // endpoint. The signed-in user's name in the answer shows it is that account's token.
        val me = URL("http://localhost:8765/api/users/me").openConnection()
            .apply { setRequestProperty("Authorization", "Bearer ${page.getQueryParameter("token")}") }
        assertTrue(me.getInputStream().reader().readText().contains("\"username\":\"anna\""))
    }

    @Test
    fun microLearningAndCoachingOpenTheDiscoveryUrls() {
        // Discovery (which gives the page links) is asked for accounts with embedded learning.
        val data = File("stubs/backend/sample-data.json").readText()
        // Starts the stub backend again on the same port, with the sample data's embedded-learning
        // flag changed from 0 to 1, before signing in.
        BackendServer.start(8765, data.replace("\"useBrainsharkEmbeddedLearning\": \"0\"", "\"useBrainsharkEmbeddedLearning\": \"1\""))
        app.signIn()
        // Each drawer entry must load its own page from the discovery links.
        for ((label, page) in listOf("Micro-learning" to "learning", "Micro-coaching" to "coaching")) {
            app.clickIcon("Menu")
            app.click(label)
            until("$page page loaded") { "http://localhost:8765/files/pages/$page.html" in loadedUrls() }
        }
    }

    /** The rooms filtered and opened, and a new room built from the basket. */
    @Test
    @Config(qualifiers = "w320dp-h891dp") // wider, a text field in a dialog never gets idle (Robolectric issue 8460)
    fun digitalSalesRoomsFilterOpenAndBuild() {
        app.signIn()
        app.click("Sales tools")
        // Truck configurator is put in the basket first; the room built at the end is made from
        // it.
        longTap("Truck configurator")
        app.click("Add to basket")
        app.click("DSR")
        app.waitFor("Acme Logistics fleet renewal")
        // Shared is the starting filter, so archived rooms stay hidden until Archived is picked.
        assertFalse("City Haulage service plan" in app.screen())
        app.click("Archived")
        app.waitFor("City Haulage service plan")
        assertFalse("Acme Logistics fleet renewal" in app.screen())
        app.click("Shared")
        app.click("Acme Logistics fleet renewal")
        // Opening a room loads its web page in a WebView at /dsr/ followed by the room's guid.
        until("room page loaded") { "http://localhost:8765/dsr/0f8fad5b-d9cb-469f-a165-70867728950e" in loadedUrls() }
        // The page reaches no local file; its bridge knows the user and the collections, and gets back the file picked for it.
        val page = rule.activity.views(WebView::class.java).single()
        assertFalse(page.settings.allowFileAccess || page.settings.allowFileAccessFromFileURLs || page.settings.allowUniversalAccessFromFileURLs)
        // Polled until the page's bridge answers with the signed-in user's full name.
        until("user known") { bridgeResult(page.callBridge("getUsersName")) == "Anna Berg" }
        // getAgendas answers with a JSON array of collections, whose single entry must be the
        // shared collection.
        assertEquals("Long-haul launch kit", Json.parseToJsonElement(bridgeResult(page.callBridge("getAgendas"))).jsonArray.single().jsonObject.str("name"))
        // Posts the message a page sends to ask for a file. The callback id "picked" is where the
        // result must be delivered.
        page.bridge.postMessage("""{"methodName":"getDeviceFilePicker","arguments":{"value":"{\"uploadParams\":{\"guid\":\"g-1\"}}"},"successMethodId":"picked"}""")
        val file = File(rule.activity.filesDir, "offer.txt").apply { writeText("Fleet offer") }
        // The picker is an ACTION_GET_CONTENT intent. The test answers it with RESULT_OK and a
        // FileProvider content URI for a file it wrote itself, as a picker app would.
        shadowOf(rule.activity).receiveResult(app.started("picker opened") { it.action == Intent.ACTION_GET_CONTENT }, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(rule.activity, "com.appdataroom.macktrucks.provider", file)))
        // Calls waitForIdle on each poll so the upload's result can reach the page. The result
        // arrives as evaluated JavaScript that starts with window[.
        until("upload handed to the page") { rule.waitForIdle(); shadowOf(page).lastEvaluatedJavascript.orEmpty().startsWith("window[") }
        // The callback must receive exactly one id, the media_id that the backend recorded for the
        // upload.
        assertEquals("window[\"picked\"](['${AppDriver.backendState("dsr_uploads").single().str("media_id")}']);", shadowOf(page).lastEvaluatedJavascript)
        // Leaves the room page for the room list, where the build icon is.
        back()
        app.clickIcon("Build new digital sales room")
        app.click("Build Digital Sales Room")
        app.type("Title", "Fleet offer")
        app.click("Create")
        until("room created") { AppDriver.backendState("rooms").any { it.str("title") == "Fleet offer" } }
        val room = AppDriver.backendState("rooms").single { it.str("title") == "Fleet offer" }
        // The new room holds only the basket's single item.
        assertEquals("[1004]", room["media_ids"].toString())
        // After creating the room, the app opens its page.
        until("new room page loaded") { "http://localhost:8765/dsr/${room.str("guid")}" in loadedUrls() }
    }

    @Test
    fun notificationsOpenAndAreMarkedRead() {
        app.signIn()
        app.clickIcon("Menu")
        app.click("Notifications")
        app.click("Welcome to the Demo Trucks library")
        // The welcome notification's details show its time, and the other notification's title
        // must be gone.
        until("details shown") { app.screen().let { "01-05-2026 8:30 AM" in it && "New: Long haul brochure" !in it } }
        back()
        app.click("New: Long haul brochure")
        // The second notification opens a web page.
        until("what's new page loaded") { "http://localhost:8765/files/pages/whats-new.html" in loadedUrls() }
        // Both notifications, opened one after the other, must be reported as viewed under ids 1
        // and 2.
        until("both marked read") { AppDriver.backendState("viewed_notifications").map { it.str("notification_id") }.toSet() == setOf("1", "2") }
        back()
        // What's new lists the new media; marking them seen removes Road test from the list.
        app.click("What's new")
        app.waitFor("Road test")
        app.clickIcon("More options")
        app.click("Mark as seen")
        rule.waitUntil("new medias seen", 30_000) { "Road test" !in app.screen() }
    }

    @Test
    fun openedMediumShowsInTheViewerOfItsType() {
        app.signIn()
        app.click("Cab interior")
        val intent = startedViewer()
        val config = intent.configuration()
        assertEquals("Cab interior", config.initMediaViewerItem.mediaName)
        // Relaunches the viewer from a copy of the captured intent, with initMediaIndex set to the
        // first item of the given type. The check is polled on the main thread until it holds, and
        // use closes the activity afterwards.
        fun show(type: MediaType, check: (MediaViewerActivity) -> Boolean) {
            val index = config.mediaViewerItems.indexOfFirst { it.mediaType == type }
            val scenario = ActivityScenario.launch<MediaViewerActivity>(
                Intent(intent).putExtra(MediaViewerActivity.EXTRA_CONFIGURATION, MediaViewerConfiguration(config) { initMediaIndex = index })
            )
            scenario.use { until("$type shown") { var shown = false; it.onActivity { a -> shown = check(a) }; shown } }
        }
        // The PDF check looks for the file's name among the compose nodes.
        show(MediaType.Pdf) { rule.onAllNodes(hasText("long-haul-brochure")).fetchSemanticsNodes().isNotEmpty() }
        // The image is loaded (decoded into Coil's memory cache), not only laid out
        show(MediaType.Image) { a -> a.imageLoader.memoryCache?.keys.orEmpty().any { "cab-interior.png" in it.key } }
        // The video counts as shown when a VideoView's URI ends with the file's name.
        show(MediaType.Video) { a -> a.views(VideoView::class.java).any { shadowOf(it).videoURIString.orEmpty().endsWith("road-test.mp4") } }
        show(MediaType.WebLink) { a -> loadedUrls(a).any { it.orEmpty().endsWith("/files/pages/configurator.html") } }
        // The web bundle's page is matched by part of its name anywhere in the URL.
        show(MediaType.WebBundle) { a -> loadedUrls(a).any { it.orEmpty().contains("fleet-calculator") } }
    }

    @Test
    fun printImageAndPdfAndOpenInAnotherApp() {
        app.signIn()
        app.click("Trucks")
        app.click("Long haul")
        longTap("Cab interior")
        app.click("Print")
        // The job name only has to start with the image's name.
        until("image printed") { Printing.jobs.any { it.startsWith("cab-interior") } }
        longTap("Long haul brochure")
        app.click("Open in…")
        val view = app.started("file opened") { it.action == Intent.ACTION_VIEW }
        // The file is handed over through the app's FileProvider authority, with the PDF type.
        assertEquals("com.appdataroom.macktrucks.provider", view.data?.authority)
        assertEquals("application/pdf", view.type)
        app.click("Long haul brochure")
        // The viewer is not really started, so the captured intent is launched here and closed
        // when the block ends.
        ActivityScenario.launch<MediaViewerActivity>(startedViewer()).use {
            app.waitFor("long-haul-brochure")
            app.clickIcon("More options", last = true)
            app.click("Print")
            // A PDF printed from the viewer must produce a job named after the file.
            until("PDF printed") { "long-haul-brochure" in Printing.jobs }
            app.clickIcon("More options", last = true)
            app.click("View info")
            app.waitFor("Document, Long haul")
        }
        // A document from the viewer opens in another app once it is downloaded.
        app.click("Library")
        app.clickIcon("Menu")
        app.click("Settings")
        // Switching the content group to Service is followed by opening the Service guides
        // category from the library.
        app.click("Choose Group")
        app.click("Service")
        app.click("OK")
        app.click("Library")
        app.click("Service guides")
        app.click("Service checklist")
        ActivityScenario.launch<MediaViewerActivity>(startedViewer()).use {
            // The viewer hands this document to another app through ACTION_VIEW with its MIME
            // type, and the file must already be under filesDir/media.
            val document = app.started("document opened") { it.action == Intent.ACTION_VIEW }
            assertEquals("application/msword", document.type)
            assertTrue(File(rule.activity.filesDir, "media/service-checklist.doc").exists())
        }
    }

    @Test
    fun pushTokenIsRegisteredAndMessagesAreShown() {
        // Grants the permission to post notifications before the push below arrives.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.signIn()
        // The push token Firebase gives in this test run, which the backend must register for user
        // 11.
        val token = FirebaseMessaging.getInstance().token.result
        until("device registered") { AppDriver.backendState("devices").any { it.str("device_token") == token && it.str("user_id") == "11" } }
        // Builds the push service and delivers a messaging event whose gcm.notification extras
        // carry a title and a body, the form of a notification message.
        Robolectric.buildService(PushService::class.java, Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("gcm.notification.title", "New brochure").putExtra("gcm.notification.body", "Read it now"))
            .create().startCommand(0, 1)
        // Exactly one notification must be posted, with the message's title and body.
        val shown = shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New brochure" to "Read it now",
            shown.extras.getString(Notification.EXTRA_TITLE) to shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun openedMediaAndQueuedRequestsReachTheBackend() {
        // Writes a pending request into the app's database before sign-in, then closes the
        // database so the app can open the same file.
        Room.databaseBuilder(rule.activity, ModusDatabase::class.java, "modus.db").build().apply {
            runBlocking { genericHttpRequestDao().insert(GenericHttpRequestEntity(url = "http://localhost:8765/api/requests/notes", verb = "POST", body = "{\"a\":1}")) }
            close()
        }
        app.signIn()
        // The backend must record the request's path without its leading slash and its body
        // unchanged.
        until("queued request sent") { AppDriver.backendState("generic_requests").any { it.str("path") == "api/requests/notes" && it.str("body") == "{\"a\":1}" } }
        app.click("Open brochure")
        val intent = startedViewer()
        assertEquals("Long haul brochure", intent.configuration().initMediaViewerItem.mediaName)
        // Opening the brochure marks it as seen, so it leaves the home's new media.
        rule.waitUntil("brochure seen", 30_000) { "Long haul brochure" !in app.screen() }
        // Launches the viewer on the brochure's intent and closes it again at once.
        ActivityScenario.launch<MediaViewerActivity>(intent).use { }
        // The queued events go with the next start.
        rule.activityRule.scenario.recreate()
        // After the recreation, the queued event must reach the backend for user 11 and name the
        // brochure.
        until("media event posted") { AppDriver.backendState("posted_events").any { it.str("user_id") == "11" && "\"media_name\":\"Long haul brochure\"" in it["events"].toString() } }
    }
}
