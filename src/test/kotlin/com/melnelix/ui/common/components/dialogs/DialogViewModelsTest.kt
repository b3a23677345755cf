/*
 * Checks the share and media action view models built from the app's Hilt graph through the same
 * kind of host activity. Before each test, a local backend server on port 8765 is loaded with the
 * sample data, a sample user signs in, and a sync runs until the main view model reports
 * completion. The share test creates a share link, checks that the server stored it with its
 * medias and title, and then builds email, SMS and package-targeted intents, with and without a
 * media template. The media actions test adds to and removes from the basket and favorites,
 * checking membership after each change.
 */
package com.melnelix.ui.common.components.dialogs

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.melnelix.adr.ui.MainActivityViewModel
import com.melnelix.ui.auth.signin.SignInViewModel
import com.melnelix.ui.common.components.dialogs.media.MediaActionsViewModel
import com.melnelix.ui.common.components.dialogs.share.ShareDialogViewModel
import com.melnelix.ui.common.components.dialogs.share.ShareTarget
import com.melnelix.ui.common.util.Localizer
import com.melnelix.ui.common.util.ModusSyncUiState
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import java.net.URL
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The share and media-actions view models from the app's Hilt graph, after signing in as anna and
 * syncing against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DialogViewModelsTest {
    /** Gets its view models from the app's graph, as an @AndroidEntryPoint activity does. */
    class ViewModelHost : ComponentActivity(), GeneratedComponentManager<Any> {
        /**
         * Built lazily so the component manager sees the fully constructed activity.
         */
        private val components by lazy { ActivityComponentManager(this) }
        override fun generatedComponent(): Any = components.generatedComponent()
        /**
         * Wraps the activity's default factory in Hilt's, so ViewModelProvider(host) creates view
         * models with their injected dependencies.
         */
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = HiltViewModelFactory.createInternal(this, super.defaultViewModelProviderFactory)
    }

    /**
     * Application context passed to the share calls, which build links and intents with it.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var host: ViewModelHost

    /**
     * ViewModelProvider returns the same instance per class for one host, so repeated calls in a
     * test share a view model.
     */
    private inline fun <reified T : ViewModel> viewModel() = ViewModelProvider(host)[T::class.java]

    /**
     * Idles the main looper so view model work runs, polling until the condition holds or 20
     * seconds pass.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Before
    fun signInAndSync() {
        BackendServer.start(8765, File("stubs/backend/sample-data.json").readText())
        host = Robolectric.buildActivity(ViewModelHost::class.java).setup().get()
        var signedIn = false
        viewModel<SignInViewModel>().signIn("anna", "anna-pass") { signedIn = true }
        await { signedIn }
        val main = viewModel<MainActivityViewModel>()
        var synced = false
        val scope = MainScope()
        // Latches true once SyncComplete has been seen, since the state may move on before the
        // next poll reads it.
        scope.launch { main.appUpdateUiState.collect { synced = synced || it == ModusSyncUiState.SyncComplete } }
        main.update(isDownloadAsYouGo = true)
        await { synced }
        // Stops the collector so it does not outlive setup.
        scope.cancel()
    }

    @Test
    fun shareLinkAndIntents() = runBlocking {
        val share = viewModel<ShareDialogViewModel>()
        // The link ends with the share's guid after the server's share path, which the next lines
        // use to find its record.
        val link = share.getShareUrl(context, listOf(1001, 1002), title = "Fleet offer")!!
        val guid = link.substringAfter("http://localhost:8765/dsr/")
        val state = URL("http://localhost:8765/_stub/state").readText()
        // [^}]* keeps the guid, media ids and title inside one JSON object, so the match cannot
        // span two records.
        assertTrue(state, Regex(""""guid":"$guid"[^}]*"media_ids":\[1001,1002][^}]*"title":"Fleet offer"""").containsMatchIn(state))

        // Both medias link to template 1 ("Standard"), which frames the link and the media names.
        share.setContentItemIds(mediaIds = listOf(1001, 1002))
        lateinit var email: Intent
        // The intent is rebuilt on each poll until its text holds the template's media names;
        // runBlocking is needed because await's condition is not a suspend function.
        await { runBlocking { email = share.getShareIntent(context, Localizer(), ShareTarget.Email)!! }; "Cab interior" in email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString() }
        // Email uses ACTION_SENDTO on a bare mailto: URI, with subject and text coming from the
        // template.
        assertEquals(Intent.ACTION_SENDTO to "mailto:", email.action to email.dataString)
        assertEquals("Information from Demo Trucks", email.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        assertTrue(text, text.startsWith("Hello,") && "here is the information" in text && "http://localhost:8765/dsr/" in text && "Long haul brochure" in text)
        val sms = share.getShareIntent(context, Localizer(), ShareTarget.Sms)!!
        assertEquals("smsto:", sms.dataString)
        // The SMS body is the greeting, the share link, then one media name per line.
        assertTrue(Regex("""^Hello, here is the information we talked about: http://localhost:8765/dsr/\S+ Long haul brochure\nCab interior""").containsMatchIn(sms.getStringExtra("sms_body")!!))

        // A media without a template falls back to the language's label and the default subject.
        share.setContentItemIds(mediaIds = listOf(1004))
        lateinit var plain: Intent
        // Polls the same way until the text holds this media's name.
        await { runBlocking { plain = share.getShareIntent(context, Localizer(), ShareTarget.Outlook)!! }; "Truck configurator" in plain.getStringExtra(Intent.EXTRA_TEXT)!! }
        // This target fixes the intent's package and falls back to the default subject.
        assertEquals("com.microsoft.office.outlook" to "Shared content", plain.`package` to plain.getStringExtra(Intent.EXTRA_SUBJECT))
        // Without a template, the text starts directly with the link inside a paragraph tag.
        assertTrue(plain.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("<p>http://localhost:8765/dsr/"))
    }

    @Test
    fun mediaActionsFollowBasketAndFavorites() {
        val actions = viewModel<MediaActionsViewModel>()
        // An empty favorites list is there once the user's details are loaded.
        await { actions.isMediasInFavorites(emptyList()) }
        val ids = listOf(1001, 1002)
        assertFalse(actions.isMediasInBasket(ids))
        assertFalse(actions.isMediasInBasket(emptyList()))

        actions.updateMediaIds(ids)
        actions.addToBasket()
        await { actions.isMediasInBasket(ids) }
        // The basket check holds only when every given id is in it, so adding 1003 makes it false.
        assertFalse(actions.isMediasInBasket(listOf(1001, 1003)))
        assertFalse(actions.isMediasInFavorites(ids))

        // The actions apply to the ids last given.
        actions.updateMediaIds(listOf(1003))
        actions.addToFavorites()
        actions.updateMediaIds(ids)
        actions.removeFromBasket()
        await { !actions.isMediasInBasket(listOf(1001)) && actions.isMediasInFavorites(listOf(1003)) }
        // After the removal neither basket id remains, and only 1003 is in favorites.
        assertFalse(actions.isMediasInBasket(listOf(1002)) || actions.isMediasInFavorites(ids))
    }
}
