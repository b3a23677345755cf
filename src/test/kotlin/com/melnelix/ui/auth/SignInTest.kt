/*
 * Signs in through the view models against a local backend server on port 8765, using the app's
 * own Retrofit and OkHttp setup, an in-memory Room database and a session DataStore file. The
 * password test tries a wrong password, a right one, and a user who is routed away from this app,
 * reading results from the view model's state and its callback. The SSO test does by hand what the
 * web view would do: it posts the identity provider's form and captures the redirect link, then
 * hands that link to the view model. Both tests poll with await, which runs the main looper until
 * a condition holds.
 */
package com.melnelix.ui.auth

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.datastore.core.DataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.appdataroom.macktrucks.R
import com.melnelix.data.impl.local.datastore.session.SessionSerializer
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.impl.remote.NetworkResponseCallAdapter
import com.melnelix.data.impl.remote.di.RetrofitModule
import com.melnelix.data.impl.remote.di.ServiceModule
import com.melnelix.data.impl.repository.repositories.AuthenticationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.IdpRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SessionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.UserRepositoryImpl
import com.melnelix.data.repositories.isSignedIn
import com.melnelix.data.repositories.selectedUserId
import com.melnelix.ui.auth.signin.SignInViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** Sign-in by password and by SSO link, through the view models and real repositories against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The same client builds Retrofit and, later, the raw request that submits the SSO form.
     */
    private val client = RetrofitModule.provideOkHttpClient()
    private val retrofit = RetrofitModule.provideRetrofit(
        context, client, NetworkResponseCallAdapter.Factory(), RetrofitModule.provideJsonConverterFactory()
    )
    /**
     * A database in memory only, so every test instance starts with no accounts or users.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, ModusDatabase::class.java).build()
    private val userService = ServiceModule.provideUserService(retrofit)
    /**
     * Only the session repository needs these services; authentication goes through its own
     * repository below.
     */
    private val sessionRepository = SessionRepositoryImpl(
        DataStoreFactory.create(SessionSerializer) { context.filesDir.resolve("session.json") },
        userService, ServiceModule.provideDeviceService(retrofit), ServiceModule.provideDigitalSalesRoomService(retrofit)
    )
    private val authenticationRepository = AuthenticationRepositoryImpl(
        ServiceModule.provideAuthenticationService(retrofit), ServiceModule.provideAccountService(retrofit),
        ServiceModule.providePasswordResetService(retrofit), db.accountDao(), context, Dispatchers.IO
    )

    @Before
    fun startBackend() {
        BackendServer.start(8765, File("stubs/backend/sample-data.json").readText())
    }

    /** Runs the main looper until condition holds (view models work on it). */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun signsInWithPasswordOrShowsTheError() {
        val viewModel = SignInViewModel(
            authenticationRepository, sessionRepository, UserRepositoryImpl(db.userDao(), userService, sessionRepository, Dispatchers.IO)
        )
        // The callback runs only on a successful sign-in, so calling it here fails the test.
        viewModel.signIn("anna", "wrong") { error("Signed in with a wrong password") }
        await { !viewModel.uiState.value.loading }
        // The error shown for the wrong password is this exact backend message, and no session is
        // stored.
        assertEquals("No Subdomains Found", viewModel.uiState.value.message)
        assertFalse(sessionRepository.isSignedIn)

        // Records the boolean each successful sign-in hands to its callback, one entry per
        // sign-in.
        val nextGen = mutableListOf<Boolean>()
        viewModel.signIn("anna", "anna-pass") { nextGen += it }
        await { nextGen.size == 1 }
        assertTrue(sessionRepository.isSignedIn)
        // After the right password, the selected session user's id must be 11.
        assertEquals(11, sessionRepository.selectedUserId)
        // Ben may not use this app: he is sent to the legacy one.
        viewModel.signIn("ben", "ben-pass") { nextGen += it }
        await { nextGen.size == 2 }
        // The first sign-in gives true, and the user sent to the other app gives false.
        assertEquals(listOf(true, false), nextGen)
    }

    @Test
    fun signsInWithTheLinkTheSsoPageHandsBack() {
        val viewModel = AuthUiRootViewModel(IdpRepositoryImpl(ServiceModule.provideAuthenticationService(retrofit), Dispatchers.IO),
            authenticationRepository, sessionRepository)
        var ssoUrl: String? = null
        // The URL comes back through the callback once the view model's work reaches the main
        // looper.
        viewModel.getSsoUrl("demo") { ssoUrl = it }
        await { ssoUrl != null }

        // What the web view does: submit the identity provider's form and follow its redirect.
        val form = FormBody.Builder().add("subdomain", "demo").add("username", "anna").add("password", "anna-pass")
            .add("redirect_url", Uri.parse(ssoUrl).getQueryParameter("redirect_url")!!).build()
        // The form goes to the URL without its query string, which is sent in the form body
        // instead.
        val request = Request.Builder().url(ssoUrl!!.substringBefore('?')).post(form).build()
        // With redirects off, the response's Location header can be read instead of being
        // followed; use closes the response.
        val link = client.newBuilder().followRedirects(false).build().newCall(request).execute().use { it.header("Location")!! }
        // The link must begin with the app's configured prefix before the view model can be given
        // it.
        assertTrue(link.startsWith(context.getString(R.string.urlStartsWith)))

        // The view model signs in from this link; completion is seen in its state, which also
        // keeps the link.
        viewModel.setSsoLink(link)
        await { viewModel.uiState.value.signInComplete }
        assertEquals(link, viewModel.uiState.value.ssoLink)
        assertEquals(11, sessionRepository.selectedUserId)
    }
}
