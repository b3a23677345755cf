/*
 * Checks the collections and profile view models built from the app's Hilt graph through a minimal
 * host activity. Before each test, a local backend server on port 8765 is loaded with the sample
 * data, a sample user signs in, content group 1 is selected and saved, and a sync runs until the
 * main view model reports completion. The collection test creates, fills, renames, edits and
 * removes a collection, waiting on the UI state after each step. The profile test checks a saved
 * edit on the server's state endpoint, then restarts the server and checks that a second edit
 * stays only on the device.
 */
package com.melnelix.ui.collections

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melnelix.adr.ui.MainActivityViewModel
import com.melnelix.domain.models.medias
import com.melnelix.ui.auth.signin.SignInViewModel
import com.melnelix.ui.common.components.contentselection.ContentSelectionViewModel
import com.melnelix.ui.common.util.ModusSyncUiState
import com.melnelix.ui.profile.BasicInfoItem
import com.melnelix.ui.profile.BasicInfoType
import com.melnelix.ui.profile.ProfileViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import java.net.URL
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The collections and profile view models from the app's Hilt
 * graph, signed in as anna with the Sales group and synced against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensViewModelsTest {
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

    private val sampleData = File("stubs/backend/sample-data.json").readText()
    private lateinit var host: ViewModelHost

    /**
     * ViewModelProvider returns the same instance per class for one host, so repeated calls in a
     * test share a view model.
     */
    private inline fun <reified T : ViewModel> viewModel() = ViewModelProvider(host)[T::class.java]

    /**
     * Raw JSON of the server's current state, searched as text by the tests.
     */
    private fun backendState() = URL("http://localhost:8765/_stub/state").readText()

    /**
     * Idles the main looper so view model work and main-scope collectors run, polling until the
     * condition holds or 20 seconds pass.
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
        BackendServer.start(8765, sampleData)
        // setup moves the activity through create, start and resume, so its component and view
        // model store are ready.
        host = Robolectric.buildActivity(ViewModelHost::class.java).setup().get()
        var signedIn = false
        viewModel<SignInViewModel>().signIn("anna", "anna-pass") { signedIn = true }
        await { signedIn }
        val selection = viewModel<ContentSelectionViewModel>()
        await { selection.uiState.value.contentGroups.isNotEmpty() }
        selection.selectContentGroup(1)
        var saved = false
        selection.save { saved = true }
        await { saved }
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
    fun collectionsAreCreatedFilledRenamedAndRemoved() = runBlocking {
        val model = viewModel<CollectionsUiRootViewModel>()
        // Returns the new collection's id, or null, which fails the test.
        val id = model.createCollection("Fleet", "For fleet buyers")!!
        model.addMediasToCollection(id, listOf(1001, 1002))
        model.updateCollection(id, "Fleet offer", "")
        fun collection() = model.uiState.value.localCollections.singleOrNull { it.id == id }
        // Waits for both the rename and the two added medias to reach the UI state.
        await { collection()?.let { it.name == "Fleet offer" && it.medias?.map { m -> m.id } == listOf(1001, 1002) } == true }

        // Acting on an item of the collection removes it, leaving only 1002.
        model.handleCollectionItemAction(id, 1001)
        await { collection()?.medias?.map { it.id } == listOf(1002) }
        model.removeCollection(collection()!!)
        await { collection() == null }
    }

    @Test
    fun profileEditsAreSavedAndKeptWhenTheSaveFails() {
        val model = viewModel<ProfileViewModel>()
        await { model.uiState.value.updateUser != null }
        model.updateUserInfo(BasicInfoItem(BasicInfoType.FIRST, value = "Annie", categoryKey = "General"))
        model.saveUpdatedUser()
        // The saved name must appear in the server's stored state, then come back into the UI
        // state.
        await { """"first_name":"Annie"""" in backendState() }
        await { model.uiState.value.user?.firstName == "Annie" }

        // The backend restarts and no longer knows the session: the edit stays on the device only.
        BackendServer.start(8765, sampleData)
        model.updateUserInfo(BasicInfoItem(BasicInfoType.PHONE, value = "555-0199", categoryKey = "Contact"))
        model.saveUpdatedUser()
        await { model.uiState.value.user?.phoneNumber == "555-0199" }
        // Waits half a second more so the failed save has had time to reach the server, which must
        // still not hold the new phone number.
        val settled = System.currentTimeMillis() + 500
        await { System.currentTimeMillis() > settled }
        assertFalse("555-0199" in backendState())
    }
}
