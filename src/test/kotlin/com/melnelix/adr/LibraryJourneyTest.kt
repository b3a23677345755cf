/*
 * Drives MainActivity through the library home, the category views, search and navigation against
 * the stub backend on a fixed 411×891 dp screen. The checks look at screen texts, at the intents
 * the activity started and at the URLs loaded into WebViews. see is the main assertion: it waits
 * for texts in screen order, so most steps also check ordering and sorting. started drains
 * Robolectric's record of started activities, so calling it once discards earlier intents.
 * openedMedia reads the media viewer's configuration from a started intent. webViews and
 * clickShown reach views and icons that have no text to find them by.
 */
package com.melnelix.adr

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import com.melnelix.adr.ui.MainActivity
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.media.MediaViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library home, category browsing, search, and the drawer and bottom navigation, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LibraryJourneyTest {
    /**
     * Runs before the rule field is created, because init blocks and property initialisers run in
     * the order they are written.
     */
    init { AppDriver.startBackend() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    /** Waits until the screen shows these texts in this order (others may come between). */
    private fun see(vararg texts: String) = try {
        // A single iterator is shared by all the texts, so the search for each text resumes just
        // after the previous match. With screen [A, B, C], see(A, C) passes but see(C, A) fails,
        // because finding C uses up the iterator. A fresh iterator is taken on every poll.
        rule.waitUntil(30_000) { app.screen().iterator().let { shown -> texts.all { t -> shown.asSequence().any { it == t } } } }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("Not shown in order: ${texts.toList()}; the screen shows ${app.screen()}", e)
    }

    /** Clicks the first or last clickable on screen, for icons without a label. */
    private fun clickShown(last: Boolean) {
        val nodes = rule.onAllNodes(hasClickAction())
        // Nodes whose left edge is negative lie off screen and are dropped. The kept indices point
        // back into the full node list, so nodes[...] still addresses the right node. If no node
        // is visible, first or last throws.
        val shown = nodes.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.left >= 0f }.map { it.index }
        nodes[if (last) shown.last() else shown.first()].performClick()
        // Lets the click's effects settle before the caller reads the screen.
        rule.waitForIdle()
    }

    /** The activities the app started since the last call. */
    private fun started(): List<Intent> = generateSequence { shadowOf(rule.activity).nextStartedActivity }.toList()

    /** The media the media viewer was started on, and all the media ids it was given. */
    private fun openedMedia(): Pair<Int, List<Int>> {
        val intent = app.started("viewer started") { it.component?.className == MediaViewerActivity::class.java.name }
        val c = intent.getParcelableExtra<MediaViewerConfiguration>("media_viewer_configuration")!!
        // The first value is the id at initMediaIndex. For example, 1005 to [1002, 1005, 1003,
        // 1004] means the viewer opened at the second item of that list. The !! fails the test
        // when the extra is missing.
        return c.mediaViewerItems.map { it.mediaId }.let { ids -> ids[c.initMediaIndex] to ids }
    }

    private fun webViews(view: View): List<WebView> =
        if (view is WebView) listOf(view) else (0 until ((view as? ViewGroup)?.childCount ?: 0)).flatMap { webViews((view as ViewGroup).getChildAt(it)) }

    @Test
    fun libraryHomeOpensCarouselsMediaNotificationsRoomsCategoriesAndCollections() {
        app.signIn()
        // The home's sections in top-to-bottom order: the carousel, rooms, a notification, the
        // welcome text, new media and categories.
        see("The new long-haul range", "Digital Sales Rooms", "New: Long haul brochure", "Welcome to the Demo Trucks library",
            "New media", "Cab interior", "Fleet cost calculator", "Long haul brochure", "Categories", "Trucks", "Sales tools")
        // Empties the record of started activities before the clicks below.
        started()
        app.click("All trucks")
        see("Library", "Trucks", "Long haul", "Long haul brochure", "Road test")
        app.back()
        app.click("Open brochure")
        // The carousel's button opens the viewer on the brochure alone.
        assertEquals(1001 to listOf(1001), openedMedia())
        // The brochure is seen now, so it leaves the new media.
        see("New media", "Cab interior", "Fleet cost calculator", "Road test")
        app.click("Fleet cost calculator")
        // A tile from New media opens the viewer at the tapped item, inside a list of four ids.
        assertEquals(1005 to listOf(1002, 1005, 1003, 1004), openedMedia())
        app.click("New: Long haul brochure")
        // The notification leads to the Notifications screen, where the entry's time is shown
        // before its title.
        see("01-12-2026 10:00 AM", "New: Long haul brochure", "Notifications")
        app.back()
        app.click("Digital Sales Rooms")
        see("Acme Logistics fleet renewal")
        app.back()
        app.click("Sales tools")
        see("Library", "Sales tools", "Truck configurator", "Fleet cost calculator")
        // A collection of the content group shows on the library and opens scoped to it.
        app.click("Collections")
        app.clickIcon("Create new collection")
        app.type("Collection name", "Fleet deals")
        app.click("Create")
        see("My collections", "Fleet deals")
        app.click("Library")
        // Opening the collection from the library must not show the My collections list, which the
        // next line checks.
        app.click("Fleet deals")
        see("Fleet deals")
        assertFalse("My collections" in app.screen())
        // Removed while viewed: the list takes its place; a shared collection's media info opens from it; back leaves.
        app.clickIcon("More options")
        app.click("Remove")
        app.click("Long-haul launch kit")
        see("Road test")
        app.clickIcon("More options")
        app.click("View info")
        see("Description", "File name")
        // Three backs leave the info, the shared collection and the collections list, in that
        // order, and return to the library home.
        repeat(3) { app.back() }
        see("Welcome to the Demo Trucks library")
    }

    @Test
    fun categoryBrowsingInRibbonAndGridWithVptOnlineAndInfo() {
        app.signIn()
        app.click("Trucks")
        // Ribbon: a row per subcategory with its medias, then the category's own medias.
        see("Library", "Trucks", "Long haul", "Long haul brochure", "Cab interior", "Road test")
        // Grid shows the subcategories and the category's own media but not the media inside a
        // subcategory, so Cab interior goes away.
        app.clickIcon("Grid")
        see("Trucks", "Long haul", "Road test")
        assertFalse("Cab interior" in app.screen())
        app.clickIcon("Ribbon")
        app.click("Long haul")
        see("Trucks", "Long haul", "Long haul brochure", "Cab interior")
        // VPT shows a page in a WebView. Exactly one WebView must exist, and it must have loaded
        // the tour page from the stub backend.
        app.clickIcon("VPT")
        see("Vpt Online")
        val webView = webViews(rule.activity.window.decorView).single()
        assertEquals("http://localhost:8765/files/pages/long-haul-tour.html", shadowOf(webView).lastLoadedUrl)
        // The icons here have no labels. The last visible clickable opens the info, and the first
        // one goes back, as the checks after each show.
        clickShown(last = true)
        see("Author", "Anna Berg", "Description", "Long-haul models", "Long haul")
        app.clickIcon("Close")
        see("Vpt Online")
        clickShown(last = false)
        see("Trucks", "Long haul", "Long haul brochure")
    }

    @Test
    fun searchWithSuggestionsRecentQueriesAndSort() {
        app.signIn()
        app.click("Search")
        // A one-letter query is enough to bring both tag and title suggestions.
        app.type("Search...", "c")
        see("Tag Hits", "Document", "Title Hits", "Cab interior", "Fleet cost calculator", "Long haul brochure", "Truck configurator")
        // Submits the query through the field's IME action, as the keyboard's search key would.
        rule.onNode(hasSetTextAction()).performImeAction()
        // Most relevant: the name starting with the query, then a word of it, then the rest.
        see("Trucks", "Cab interior", "Fleet cost calculator", "Truck configurator", "Long haul brochure")
        app.click("A–Z")
        see("Cab interior", "Fleet cost calculator", "Long haul brochure", "Truck configurator")
        app.click("Z–A")
        see("Truck configurator", "Long haul brochure", "Fleet cost calculator", "Cab interior")
        app.click("Most relevant")
        see("Cab interior", "Fleet cost calculator", "Truck configurator", "Long haul brochure")
        // A tag suggestion searches the medias with that tag.
        rule.onNode(hasSetTextAction()).performTextClearance()
        app.type("Search...", "doc")
        app.click("Document")
        // The query is shown in brackets; here it is the tag that was picked.
        see("Long haul brochure", "[Document]")
        // Cab interior has no Document tag, so it must leave the results.
        rule.waitUntil(30_000) { "Cab interior" !in app.screen() }
        app.back()
        // Recent searches list the latest first: the Document tag, then c.
        see("Recent searches", "Document", "c")
        app.click("c")
        // Reopening a recent query runs its search again, with c shown in brackets.
        see("Trucks", "Cab interior", "Fleet cost calculator", "Truck configurator", "Long haul brochure", "[c]")
    }

    @Test
    fun drawerActionsAndBottomNavigation() {
        app.signIn()
        // Each bottom tab is paired with a text that only its screen shows.
        mapOf("Search" to "Search...", "DSR" to "Acme Logistics fleet renewal", "Basket" to "Your basket is empty.",
            "Collections" to "My collections", "Library" to "The new long-haul range").forEach { (tab, shown) ->
            app.click(tab)
            see(shown)
        }
        // Each drawer entry is paired with a text from its screen. The home's carousel text must
        // be gone, which shows the entry replaced the home. back then returns to the home before
        // the next entry.
        mapOf("Favorites" to "You have no favorites yet.", "My presentations" to "You have no presentations yet.",
            "Notifications" to "Welcome to the Demo Trucks library", "Profile" to "anna@demo.example", "Settings" to "Check for updates").forEach { (action, shown) ->
            app.clickIcon("Menu")
            app.click(action)
            see(shown)
            assertFalse("The new long-haul range" in app.screen())
            app.back()
        }
        // Empties the started intents so that single() below sees only the Help Center one.
        started()
        app.clickIcon("Menu")
        app.click("Help Center")
        // Help Center leaves the app by starting exactly one ACTION_VIEW intent with a fixed web
        // address.
        val intent = started().single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://help.vendor.example/hc/en-us/categories/11377657731085-Additional-Products", intent.dataString)
    }
}
