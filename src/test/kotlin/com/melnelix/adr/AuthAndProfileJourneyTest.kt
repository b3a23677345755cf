package com.melnelix.adr

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.melnelix.adr.ui.MainActivity
import com.melnelix.adr.ui.MainActivityViewModel
import com.melnelix.ui.common.util.ModusSyncUiState
import java.io.File
import java.net.URL
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.annotation.GraphicsMode

/** Start, sign-in (password, SSO), first run, content and download choices, profile and settings, theme and labels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthAndProfileJourneyTest {
    /**
     * Runs at construction, so the backend is up before the rule launches the activity.
     */
    init { AppDriver.startBackend() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Constructing the driver clears FileProvider's cached roots, so file URIs made in this test
     * resolve to this test's folders.
     */
    private val app = AppDriver(rule)

    /**
     * Opens the drawer with the Menu icon, then clicks the named item.
     */
    private fun menu(item: String) {
        app.clickIcon("Menu")
        app.click(item)
    }

    /**
     * Compose is idled before each check, so work queued on the main thread gets to run between
     * polls.
     */
    private fun until(condition: () -> Boolean) = rule.waitUntil(30_000) { rule.waitForIdle(); condition() }

    /**
     * Gives the text of a primitive field, or null when the key is absent.
     */
    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content

    /**
     * list() is null when the folder doesn't exist, so a missing folder counts as no files.
     */
    private fun mediaFiles() = File(rule.activity.filesDir, "media").list().orEmpty().toSet()
    private val salesFiles = setOf("long-haul-brochure.pdf", "cab-interior.png", "road-test.mp4", "fleet-calculator.html")

    /** Whether the first node matching [matcher] is drawn with [color] somewhere. */
    private fun drawnWith(matcher: SemanticsMatcher, color: Long): Boolean {
        // The node's bounds in the window, used below as pixel coordinates in the decor view's
        // bitmap.
        val b = rule.onAllNodes(matcher).onFirst().fetchSemanticsNode().boundsInWindow
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Draws on the UI thread. Real pixels need native graphics mode, which the theme test
        // turns on.
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        // Every pixel in the bounds is compared exactly. color.toInt() turns the 0xFF… Long into
        // the same signed ARGB Int that getPixel returns.
        return (b.left.toInt() until b.right.toInt()).any { x -> (b.top.toInt() until b.bottom.toInt()).any { y -> bitmap.getPixel(x, y) == color.toInt() } }
    }

    /** Signed out → sign-in flow, first run, Home; a new start while signed in goes straight Home. */
    @Test
    fun startSignInFirstRunAndRestartSignedIn() {
        // The intro screen, shown when signed out.
        app.waitFor("Register")
        app.signInAndChooseContent()
        app.waitFor("Welcome")
        app.click("Get started")
        app.waitFor("Step 1 of 4")
        repeat(3) { app.click("Next") }
        app.waitFor("Step 4 of 4")
        app.click("Done")
        app.waitFor("You're all set")
        app.click("Let's go")
        app.waitFor("New media")
        // Closes the first activity; the next launch must reach Home without any sign-in step.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { app.waitFor("New media") }
    }

    /** Sign-in with user name and password, a password reset and the registration screen. */
    @Test
    fun passwordSignInResetAndRegistration() {
        app.click("Register")
        // substring = true, because the registration text goes on past this sentence.
        app.waitFor(hasText("Accounts are created by your company's administrator", substring = true))
        app.back()
        app.click("Sign in")
        app.type("User name", "anna")
        app.type("Password", "wrong")
        app.click("Sign in")
        app.waitFor("No Subdomains Found")
        app.click("Forgot password?")
        app.waitFor("A link to reset your password has been sent to your e-mail.")
        // single() also checks that exactly one reset was recorded.
        assertEquals("anna", AppDriver.backendState("password_resets").single().str("username"))
        // performTextInput appends, so the field is cleared before the right password is typed.
        rule.onNode(hasSetTextAction() and hasText("Password")).performTextClearance()
        app.type("Password", "anna-pass")
        app.click("Sign in")
        // The download choice screen follows only a successful sign-in.
        app.waitFor("How do you want to get your content?")
    }

    /** SSO: the identity provider's page redirects to the app's link with a token, as the stand-in's form does. */
    @Test
    fun ssoSignIn() {
        app.click("Sign in")
        app.type("User name", "anna@demo.example")
        app.click("Sign in with SSO")
        // Depth-first search of the view tree for the first WebView.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        until { find(rule.activity.window.decorView) != null }
        val webView = find(rule.activity.window.decorView)!!
        // The app's SSO page URL carries the subdomain and the redirect URL that the form must
        // send back.
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl)
        val form = FormBody.Builder().add("username", "anna").add("password", "anna-pass")
            .add("subdomain", page.getQueryParameter("subdomain")!!).add("redirect_url", page.getQueryParameter("redirect_url")!!).build()
        // Redirects are not followed, so the Location header holds the app link with the token, as
        // the browser would receive it.
        val link = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(URL(URL(page.toString()), "/sso/login")).post(form).build()).execute().header("Location")!!
        // A main-frame redirect request for that link, as the WebView would hand it to its client.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the app's client takes the link itself instead of letting the WebView load
        // it.
        rule.runOnUiThread { assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)) }
        app.waitFor("How do you want to get your content?")
    }

    /** Moves the last sync ten minutes back and comes back to the Library, which syncs again; returns once that sync is done. */
    private fun resumeSync() {
        // Read through the activity so the test and the app use the same preferences file.
        val preferences = rule.activity.getSharedPreferences("API_PREF", Context.MODE_PRIVATE)
        // Ten minutes, 600 000 ms, before now.
        val moved = System.currentTimeMillis() - 600_000
        // commit writes synchronously, so the older date is stored before the Library screen
        // checks it.
        preferences.edit().putLong("syncDate", moved).commit()
        app.click("Search")
        app.click("Library")
        val viewModel = ViewModelProvider(rule.activity)[MainActivityViewModel::class.java]
        // Done only when the stored date is newer than the moved one and the main view model
        // reports the sync complete.
        until { preferences.getLong("syncDate", 0) > moved && viewModel.appUpdateUiState.value == ModusSyncUiState.SyncComplete }
    }

    /** Download options: as I go leaves files for later, also in a resume sync; download all, from the settings or in a resume sync, gets the chosen group's files. */
    @Test
    fun contentSelectionDownloadOptionsAndSync() {
        app.signIn(download = "Download as I go")
        app.waitFor("New media")
        assertEquals(emptySet<String>(), mediaFiles())
        resumeSync()
        assertEquals(emptySet<String>(), mediaFiles())
        menu("Settings")
        app.click("Downloads")
        app.click("Download all")
        until { mediaFiles().containsAll(salesFiles) }
        // A file outside the chosen group's set must not be fetched.
        assertFalse("service-checklist.doc" in mediaFiles())
        // The folder is emptied so the next check can only pass if the resume sync downloads
        // again.
        File(rule.activity.filesDir, "media").deleteRecursively()
        app.back()
        resumeSync()
        assertTrue(mediaFiles().containsAll(salesFiles))
    }

    /** Basic info and a picked profile image saved to the backend, sync, sign out. */
    @Test
    fun profileEditImageSyncAndSignOut() {
        app.signIn()
        menu("Profile")
        // The avatar: the clickable without text below the menu button
        val blank = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
        val nodes = rule.onAllNodes(blank).fetchSemanticsNodes()
        rule.onAllNodes(blank)[nodes.indices.maxBy { nodes[it].boundsInRoot.top }].performClick()
        // 100 zero bytes, so the upload's size can be checked below.
        val file = File(rule.activity.filesDir, "me.png").apply { writeBytes(ByteArray(100)) }
        val shadow = shadowOf(rule.activity)
        // A picked image that its provider gives no file for uploads nothing, and the app goes on.
        class NoFile : ContentProvider() {
            override fun onCreate() = true
            override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }
        // Registers NoFile under the authority used in the first picked URI below.
        Robolectric.setupContentProvider(NoFile::class.java, "nofile")
        // Answers the picker the avatar click started; no upload should follow.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://nofile/me.png")))
        rule.onAllNodes(blank)[nodes.indices.maxBy { nodes[it].boundsInRoot.top }].performClick()
        // The second pick is a FileProvider URI for the 100-byte file.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(rule.activity, "com.appdataroom.macktrucks.provider", file)))
        // A user written after the upload resets unsaved edits: edit once it has settled.
        until { AppDriver.backendState("image_uploads").isNotEmpty() }
        // Lets the user refresh after the upload finish before editing starts.
        app.settle()
        app.click("Edit Profile")
        // Cleared before typing, because text input appends.
        rule.onNode(hasSetTextAction() and hasText("Position")).performTextClearance()
        app.type("Position", "Fleet manager")
        app.click("Save Changes")
        until { AppDriver.backendState("users").first().str("position") == "Fleet manager" }
        // single() shows that only the second pick was uploaded.
        val upload = AppDriver.backendState("image_uploads").single()
        assertEquals(100, upload.str("size")!!.toInt())
        // The user's picture refers to the uploaded file's name.
        assertTrue(AppDriver.backendState("users").first().str("profilePicture")!!.endsWith(upload.str("name")!!))
        app.waitFor("Fleet manager")

        // The media folder is emptied so that Check for updates has to download the files again.
        File(rule.activity.filesDir, "media").deleteRecursively()
        app.click("Settings")
        app.click("Check for updates")
        until { mediaFiles().containsAll(salesFiles) }

        app.back()
        menu("Sign out")
        // Signing out returns to the intro screen.
        app.waitFor("Register")
    }

    /** Account then group theme colours, and the labels of the language picked in the profile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeAndLanguageLabels() {
        app.signIn()
        // The selected Library tab first shows the account's colour.
        assertTrue(drawnWith(hasText("Library") and isSelected(), 0xFFB0BEC5))
        menu("Settings")
        app.click("Choose Group")
        app.click("Service")
        app.click("OK")
        app.waitFor("Service")
        // After switching to the Service group the tab is drawn in another colour. The test polls
        // for it, since the theme changes once the group loads.
        until { drawnWith(hasText("Library") and isSelected(), 0xFFCFD8DC) }
        app.click("Pick Language")
        app.click("Deutsch")
        // The German label shows that the picked language took effect.
        app.waitFor("Bibliothek")
    }
}
