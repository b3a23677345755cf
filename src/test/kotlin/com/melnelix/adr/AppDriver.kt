package com.melnelix.adr

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.compose.ui.geometry.Rect
import androidx.core.content.FileProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.melnelix.adr.ui.MainActivity
import com.melnelix.ui.media.javascriptInterfaces.ModusWebBundleBridgeInterface
import com.melnelix.ui.media.viewers.WebBundleBridgeCall
import kotlin.concurrent.thread
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File
import java.net.URL
import java.util.Base64

/**
 * Uses the app through its screens, as a user would: MainActivity under Robolectric with the
 * app's own Hilt graph, against the backend stand-in started from the sample data.
 */
class AppDriver(val rule: AndroidComposeTestRule<*, MainActivity>) {
    init {
        forgetFileProviderRoots()
    }

    /**
     * The texts on screen, top to bottom, then those of any dialog over it; what lies outside the
     * window, like a closed drawer, is left out.
     */
    fun screen(): List<String> = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { root ->
        fun texts(node: SemanticsNode): List<String> =
            if (!node.boundsInRoot.overlaps(root.boundsInRoot) && node.boundsInRoot != Rect.Zero) emptyList()
            else (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }
                ?: node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty())
                .filter { it.isNotBlank() } + node.children.flatMap(::texts)
        texts(root)
    }

    fun waitFor(matcher: SemanticsMatcher, seconds: Long = 30) = try {
        rule.waitUntil(seconds * 1000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("Not shown: ${matcher.description}; the screen shows ${screen()}", e)
    }

    fun waitFor(text: String, seconds: Long = 30) = waitFor(hasText(text), seconds)

    /** Lets the app's background work run for a while, where nothing on screen tells when it is done. */
    fun settle(millis: Long = 500) {
        val settled = System.currentTimeMillis() + millis
        rule.waitUntil(30_000) { rule.waitForIdle(); System.currentTimeMillis() > settled }
    }

    fun click(text: String) {
        val matcher = hasText(text) and hasClickAction() or (hasClickAction() and androidx.compose.ui.test.hasAnyDescendant(hasText(text)))
        waitFor(matcher)
        rule.onAllNodes(matcher).onFirst().performClick()
        rule.waitForIdle()
    }

    /** Clicks the first (or last) node with this content description, for icons. */
    fun clickIcon(description: String, last: Boolean = false) {
        waitFor(hasContentDescription(description))
        rule.onAllNodes(hasContentDescription(description)).run { if (last) onLast() else onFirst() }.performClick()
        rule.waitForIdle()
    }

    fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** The first activity the app started that matches; others, like permission requests, are passed over. */
    fun started(what: String, matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        rule.waitUntil(what, 30_000) { found = generateSequence { shadowOf(rule.activity).nextStartedActivity }.firstOrNull(matches); found != null }
        return found!!
    }

    fun type(label: String, text: String) {
        waitFor(hasSetTextAction() and hasText(label))
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    /** Signs in from the intro screen and picks the download option, the Sales group and English. */
    fun signInAndChooseContent(user: String = "anna", password: String = "anna-pass", download: String = "Download all") {
        click("Sign in")
        type("User name", user)
        type("Password", password)
        click("Sign in")
        click(download)
        click("Sales")
        click("English")
        click("OK")
    }

    /** Signs in from the intro screen and goes through the first-run screens to the library. */
    fun signIn(user: String = "anna", password: String = "anna-pass", download: String = "Download all") {
        signInAndChooseContent(user, password, download)
        click("Get started")
        repeat(3) { click("Next") }
        click("Done")
        click("Let's go")
    }

    companion object {
        fun startBackend() = BackendServer.start(8765, File("stubs/backend/sample-data.json").readText())

        /** What the backend stand-in holds under this key, as its state page shows it. */
        fun backendState(key: String): List<JsonObject> =
            Json.parseToJsonElement(URL("http://localhost:8765/_stub/state").readText()).jsonObject[key]?.jsonArray.orEmpty().map { it.jsonObject }
    }
}

/**
 * Each Robolectric test has its own data folder, but FileProvider keeps the first test's folders in
 * a static cache: forget them, so that this test's files can be shared.
 */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** The bridge the app gave this page. */
val WebView.bridge get() = shadowOf(this).getJavascriptInterface("AndroidCall") as ModusWebBundleBridgeInterface

/** Calls the page's bridge as its JavaScript would, off the main thread; gives the script it answered with ("" for none). */
fun WebView.callBridge(method: String, vararg args: String): String {
    evaluateJavascript("", null)
    val call = Json.encodeToString(WebBundleBridgeCall(method, args.map { WebBundleBridgeCall.Argument(it) }, "ok", "err"))
    thread { bridge.callFromJS("adrJSBridge://jsonbridge.com/$call") }.join()
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(this).lastEvaluatedJavascript
}

/** What the page reads from a success answer `ok(json)` or `ok('base64 of json')`: the JSON's result; other answers as they are. */
fun bridgeResult(script: String): String = runCatching {
    val answer = script.removeSurrounding("ok(", ");")
    val json = if (answer.startsWith("'")) String(Base64.getDecoder().decode(answer.trim('\''))) else Json.parseToJsonElement(answer).jsonPrimitive.content
    Json.parseToJsonElement(json).jsonObject["result"]!!.jsonPrimitive.content
}.getOrDefault(script)
