/*
 * Drives MainActivity through the collection, favorite, download, media-action and sharing flows
 * against the stub backend, on a fixed 411×891 dp screen. Each test goes through AppDriver and
 * then checks one or more of these: the texts on screen, the files under filesDir/media, the
 * intents the activity started, or the records the backend kept, read through backendState. The
 * private helpers cover the steps that recur across tests. They wait for texts with a readable
 * failure, open a tile's long-press menu, open a drawer entry and pick out the rooms made for a
 * set of media ids.
 */
package com.melnelix.adr

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.melnelix.adr.ui.MainActivity
import java.io.File
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Collections, favorites, downloads, the media actions and sharing, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ContentActionsJourneyTest {
    /**
     * Kotlin runs init blocks and property initialisers in the order they are written, so this
     * runs before the rule field below is created.
     */
    init { AppDriver.startBackend() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Every screen step goes through this driver, which is bound to the same rule, so all steps
     * act on the one MainActivity the rule launched.
     */
    private val app = AppDriver(rule)

    /** Waits until the screen shows all the texts. */
    private fun waitShown(vararg texts: String) = try {
        // Polls for up to 30 seconds. containsAll ignores order and extra texts, so the wait ends
        // once every given text is somewhere on screen.
        rule.waitUntil(30_000) { app.screen().containsAll(texts.toList()) }
    } catch (e: ComposeTimeoutException) {
        // The timeout is rethrown as an AssertionError that lists the expected texts next to what
        // was shown, so a failed wait is readable in the report.
        throw AssertionError("Not shown: ${texts.toList()}; the screen shows ${app.screen()}", e)
    }

    /** Long-presses the media's tile in the category view and picks the action. */
    private fun mediaAction(media: String, action: String) {
        // Requiring a long-click action matches the tile itself rather than some other node
        // carrying the same text.
        val tile = hasText(media) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        app.waitFor(tile)
        // rule.onNode needs exactly one match, so this fails if two long-clickable nodes show the
        // same media name.
        rule.onNode(tile).performTouchInput { longClick() }
        app.click(action)
    }

    /**
     * Starts from the Library tab each time, opens the drawer through the Menu icon, then picks
     * the entry by its text.
     */
    private fun openDrawerItem(item: String) {
        app.click("Library")
        app.clickIcon("Menu")
        app.click(item)
    }

    /** The next intent the activity started with this action, skipping others (e.g. permission requests). */
    private fun startedIntent(action: String) = app.started("$action started") { it.action == action }

    /**
     * Keeps the rooms whose media_ids, taken as a set, equal the given ids, so order and repeats
     * do not matter. A room with [1001] matches roomsOf(1001); one with [1001, 1002] does not. The
     * !! fails if a room record has no media_ids.
     */
    private fun roomsOf(vararg mediaIds: Int) =
        AppDriver.backendState("rooms").filter { room -> room["media_ids"]!!.jsonArray.map { it.jsonPrimitive.int }.toSet() == mediaIds.toSet() }

    /**
     * Signs in and opens the Trucks category, the starting point shared by several tests here.
     */
    private fun signInToTrucks() {
        app.signIn()
        app.click("Trucks")
    }

    /** The account's shared collection from its category's Collections pill and from its carousel; then a local one. */
    @Test
    fun collections() {
        app.signIn()
        app.click("Trucks")
        // The click action rules out plain labels, and the not-selectable condition rules out a
        // selectable node with the same Collections text, so only the category's pill matches.
        val pill = hasText("Collections") and hasClickAction() and !isSelectable()
        app.waitFor(pill)
        rule.onNode(pill).performClick()
        waitShown("Shared collections", "Long-haul launch kit")
        app.click("Long-haul launch kit")
        waitShown("Long-haul launch kit", "What the team shows at the launch", "Road test", "Long haul brochure")
        // Back on the library home, where the carousels are.
        app.click("Library")
        // The carousels' row (the innermost scrollable holding the first one) to the third carousel
        rule.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("The new long-haul range"))).onLast().performScrollToIndex(2)
        // The third carousel's button opens the same shared collection, so the same four texts are
        // expected again.
        app.click("Open the kit")
        waitShown("Long-haul launch kit", "What the team shows at the launch", "Road test", "Long haul brochure")
        // From here on, a local collection is created from the Collections tab and then filled
        // from the category's long-press menu.
        app.click("Collections")
        app.clickIcon("Create new collection")
        app.type("Collection name", "Fleet picks")
        app.type("Description", "For Acme")
        app.click("Create")
        waitShown("My collections", "Fleet picks", "For Acme")
        app.click("Library")
        app.click("Trucks")
        // Picking the new collection by name after Add to collection puts the brochure into it.
        // The library then lists Fleet picks as an entry of its own.
        mediaAction("Long haul brochure", "Add to collection")
        app.click("Fleet picks")
        app.click("Library")
        app.click("Fleet picks")
        waitShown("Fleet picks", "For Acme", "Long haul brochure")
        // With last = true, the driver is asked for the last of the More options icons on screen.
        app.clickIcon("More options", last = true)
        app.click("View info")
        // 1 Media counts the single brochure added above.
        app.waitFor("1 Media")
        app.back()
        app.clickIcon("More options", last = true)
        app.click("Edit")
        app.waitFor("Edit collection")
        // The fields fill in once the collection has loaded.
        app.waitFor(hasSetTextAction() and hasText("Fleet picks"))
        // The name field is found by its current text. The saved collection must show the new name
        // with the old description and content.
        rule.onNode(hasSetTextAction() and hasText("Collection name")).performTextReplacement("Acme picks")
        app.click("Save")
        waitShown("Acme picks", "For Acme", "Long haul brochure")
    }

    @Test
    fun favorites() {
        signInToTrucks()
        // Two tiles are favorited, so that removing one can be checked against the other staying.
        mediaAction("Long haul brochure", "Add to favorites")
        mediaAction("Cab interior", "Add to favorites")
        openDrawerItem("Favorites")
        waitShown("Cab interior", "Long haul brochure")
        // In selection mode the clicked tile is selected instead of opened, and the remove icon
        // then acts on the selection.
        app.clickIcon("Select")
        app.click("Cab interior")
        app.clickIcon("Remove from favorites")
        // Waits for the removal to reach the screen. The assertion after it checks that only the
        // selected item went.
        rule.waitUntil(30_000) { "Cab interior" !in app.screen() }
        assertTrue(app.screen().contains("Long haul brochure"))
    }

    @Test
    fun downloads() {
        app.signIn()
        openDrawerItem("My downloads")
        // The names are given in A–Z order. The filter keeps only these names from the screen
        // texts, in the order shown, so each equality checks both which downloads appear and their
        // order.
        val names = listOf("Cab interior", "Fleet cost calculator", "Long haul brochure", "Road test")
        app.waitFor("Road test")
        assertEquals(names, app.screen().filter { it in names })
        app.clickIcon("Sort")
        // Z–A must give the same four names reversed: Road test, Long haul brochure, Fleet cost
        // calculator, Cab interior.
        app.click("Z–A")
        assertEquals(names.reversed(), app.screen().filter { it in names })
        app.clickIcon("Select")
        app.click("Road test")
        app.clickIcon("Remove download")
        // Yes confirms the dialog that the remove icon opens.
        app.click("Yes")
        // Both the list entry and the stored file under filesDir/media must be gone before the
        // test goes on.
        rule.waitUntil(30_000) { "Road test" !in app.screen() && !File(rule.activity.filesDir, "media/road-test.mp4").exists() }
        // dropLast(1) removes Road test, the last name in A–Z order. Reversed, the remaining three
        // are in Z–A order, which the sort must keep after the removal.
        assertEquals(names.dropLast(1).reversed(), app.screen().filter { it in names })
    }

    @Test
    fun mediaActionsDialog() {
        signInToTrucks()
        // This is the brochure's stored file, and its parent is the downloads directory. A name
        // ending in .part counts as a download not yet finished. Four is the number of media that
        // My downloads lists in the downloads test.
        val brochure = File(rule.activity.filesDir, "media/long-haul-brochure.pdf")
        // Signing in downloads all content: the steps below start once it is all in.
        rule.waitUntil(30_000) { brochure.parentFile!!.list().orEmpty().count { !it.endsWith(".part") } >= 4 }
        mediaAction("Long haul brochure", "Open in…")
        // The ACTION_VIEW intent must carry the PDF MIME type, so the receiving app knows what it
        // is given.
        assertEquals("application/pdf", startedIntent(Intent.ACTION_VIEW).type)
        mediaAction("Long haul brochure", "View info")
        app.waitFor("The long-haul range in brief")
        app.waitFor("Document, Long haul")
        app.back()
        // Remove download and then Download round-trip the file: it must first vanish from disk
        // and then come back.
        mediaAction("Long haul brochure", "Remove download")
        rule.waitUntil(30_000) { !brochure.exists() }
        mediaAction("Long haul brochure", "Download")
        rule.waitUntil(30_000) { brochure.exists() }
        mediaAction("Cab interior", "Select")
        // Select from the long-press menu enters selection mode, where a count of 1 is shown.
        app.waitFor("1")
    }

    /** Opens the share dialog of the brochure; its medias load in the background before a link is made of them. */
    private fun shareBrochure() {
        mediaAction("Long haul brochure", "Share")
        app.settle()
    }

    @Test
    fun shareByEmailAndLink() {
        signInToTrucks()
        shareBrochure()
        app.click("Share by e-mail")
        app.click("E-mail")
        // Share by e-mail hands off through an ACTION_SENDTO intent, which carries the subject and
        // a text linking the room.
        val email = startedIntent(Intent.ACTION_SENDTO)
        assertEquals("Information from Demo Trucks", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // Sharing by e-mail created exactly one room that holds only the brochure. That room's
        // guid must appear in the mail text under /dsr/.
        val guid = roomsOf(1001).single()["guid"]!!.jsonPrimitive.content
        val text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        // The mail body is passed as the assertion message, so a failure prints it.
        assertTrue(text, "here is the information we talked about" in text && "/dsr/$guid" in text)
        shareBrochure()
        app.click("Share by link")
        app.click("Share now")
        // Share by link makes a second room for the same media, so two rooms now match.
        rule.waitUntil(30_000) { roomsOf(1001).size == 2 }
        // The newest room's guid must show on screen, possibly inside a longer text (substring =
        // true).
        app.waitFor(hasText(roomsOf(1001).last()["guid"]!!.jsonPrimitive.content, substring = true), 10)
    }
}
