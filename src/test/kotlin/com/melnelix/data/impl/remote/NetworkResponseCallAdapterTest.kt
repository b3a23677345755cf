/*
 * Runs real Retrofit service interfaces against a MockWebServer that uses the project's
 * NetworkResponseCallAdapter factory and JSON converter. Each suspend call therefore yields a
 * NetworkResponse variant. The single test queues five outcomes in order: a success, an HTTP
 * error, an empty 204, an empty 200, and then a shut-down server. For each outcome it asserts
 * which variant the call maps to.
 */
package com.melnelix.data.impl.remote

import android.app.Application
import com.melnelix.data.impl.remote.di.RetrofitModule
import com.melnelix.data.impl.remote.requests.PostModusEvent
import com.melnelix.data.impl.remote.services.EventService
import com.melnelix.data.impl.remote.services.UserService
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.create

/**
 * Every outcome of a suspend service call comes back as a NetworkResponse, never as a throw.
 * (Under Robolectric: a failed call reads android.os.Build, which only the sandbox can load.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkResponseCallAdapterTest {
    private val server = MockWebServer()
    /**
     * Uses the same JSON converter that RetrofitModule provides to the app, so the parsing matches
     * production.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addCallAdapterFactory(NetworkResponseCallAdapter.Factory())
        .addConverterFactory(RetrofitModule.provideJsonConverterFactory())
        .build()
    private val userService = retrofit.create<UserService>()
    private val eventService = retrofit.create<EventService>()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun mapsEveryOutcome() = runBlocking {
        // The unknown "extra" key must not break decoding, because the call is still expected to
        // return Success.
        server.enqueue(MockResponse().setBody("""{"id":11,"first_name":"Anna","extra":1}"""))
        val user = userService.getUser("Bearer t")
        assertEquals("Anna", (user as NetworkResponse.Success).body.firstName)
        // Confirms that the header argument reaches the request unchanged.
        assertEquals("Bearer t", server.takeRequest().getHeader("Authorization"))

        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"expired"}"""))
        // A non-2xx status maps to ApiError, which carries the status code and the raw error body
        // as a string.
        assertEquals(NetworkResponse.ApiError(401, """{"error":"expired"}"""), userService.getUser("Bearer t"))

        // no body where Unit is expected is a success; where a body is expected it is not
        server.enqueue(MockResponse().setResponseCode(204))
        assertEquals(NetworkResponse.Success(Unit), eventService.postEvents("Bearer t", PostModusEvent(mutableListOf())))
        server.enqueue(MockResponse().setBody(""))
        // An empty 200 body cannot be decoded into a user, so the result is UnknownError, not a
        // throw.
        assertTrue(userService.getUser("Bearer t") is NetworkResponse.UnknownError)

        // After shutdown no connection can be made. The failure must come back as NetworkError,
        // and asLog is used as the assertion message.
        server.shutdown()
        val failure = userService.getUser("Bearer t")
        assertTrue(failure.asLog(), failure is NetworkResponse.NetworkError)
        assertTrue(failure.asLog().startsWith("Network error"))
    }
}
