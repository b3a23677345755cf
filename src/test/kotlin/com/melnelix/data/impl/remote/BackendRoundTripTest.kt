package com.melnelix.data.impl.remote

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.remote.di.RetrofitModule
import com.melnelix.data.impl.remote.di.ServiceModule
import com.melnelix.data.impl.remote.requests.ModusEvent
import com.melnelix.data.impl.remote.requests.PostDeviceRequest
import com.melnelix.data.impl.remote.requests.PostModusEvent
import com.melnelix.data.impl.remote.requests.PostShareMediaRequest
import com.melnelix.data.impl.remote.requests.PutDsrRequest
import com.melnelix.data.impl.remote.util.FileUtils
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The services, built by the DI modules with the base URLs of the settings, against the backend
 * stand-in and its sample data: one round trip per service family.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = RetrofitModule.provideOkHttpClient()
    private val retrofit = RetrofitModule.provideRetrofit(
        context, client, NetworkResponseCallAdapter.Factory(), RetrofitModule.provideJsonConverterFactory()
    )
    private lateinit var bearer: String

    private fun <T : Any> NetworkResponse<T>.body() = (this as NetworkResponse.Success).body
    private fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Before
    fun signIn() = runBlocking {
        BackendServer.start(8765, File("stubs/backend/sample-data.json").readText())
        val auth = ServiceModule.provideAuthenticationService(retrofit)
        assertEquals(401, (auth.getSubdomains("anna", "wrong") as NetworkResponse.ApiError).code)
        val subdomain = auth.getSubdomains("anna", "anna-pass").body().single().subdomain
        val token = auth.getToken("anna", "anna-pass", subdomain).body()
        val account = ServiceModule.provideAccountService(retrofit).getAccount(token.accessToken).body()
        assertEquals("Demo Trucks" to 11, account.account.name to account.user.id)
        bearer = "Bearer ${token.accessToken}"
    }

    @Test
    fun userAuthAndEvents() = runBlocking {
        val users = ServiceModule.provideUserService(retrofit)
        assertEquals(401, (users.getUser("Bearer unknown") as NetworkResponse.ApiError).code)
        users.putUser(bearer, 11, mapOf("first_name" to "Annie")).body()
        assertEquals("Annie", users.getUser(bearer).body().firstName)
        assertTrue(users.getSsoConfigurations("anna@demo.example").body().single().loginUrl.startsWith("http://localhost:8765/sso/"))

        val reset = ServiceModule.providePasswordResetService(retrofit)
        reset.getResetPassword("anna").body()
        assertEquals(404, (reset.getResetPassword("nobody") as NetworkResponse.ApiError).code)

        val btc = RetrofitModule.bindBtcRetrofit(context, client, NetworkResponseCallAdapter.Factory(), RetrofitModule.provideJsonConverterFactory())
        val hub = ServiceModule.bindBtcHubPlatformService(btc).getDiscovery("$bearer subject_instance=x").body()
        assertEquals(true, hub.data?.hubPlatformNavigationV1?.userHasLearning)

        ServiceModule.provideDeviceService(retrofit).postDevice(bearer, PostDeviceRequest("device-1", "android", true)).body()
        ServiceModule.provideEventService(retrofit).postEvents(bearer, PostModusEvent(mutableListOf(ModusEvent("Trucks", 101, "t")))).body()
        ServiceModule.provideGenericHttpRequestService(retrofit).post("http://localhost:8765/api/requests/quote", bearer, """{"a":1}""").body()
        val state = String(get("http://localhost:8765/_stub/state"))
        listOf(""""device_token":"device-1"""", """"category_name":"Trucks"""", """"body":"{\"a\":1}"""").forEach {
            assertTrue(it, state.contains(it))
        }
    }

    @Test
    fun contentAndFiles() = runBlocking {
        assertEquals(2, ServiceModule.provideContentGroupService(retrofit).getContentGroups(bearer).body().size)
        val categories = ServiceModule.provideCategoryService(retrofit).getCategories(bearer, 1).body()
        assertEquals(listOf(null, 101, null), categories.map { it.parentCategoryId })
        val medias = ServiceModule.provideMediaService(retrofit).getMedias(bearer, 1).body()
        assertEquals(5, medias.size)
        val file = medias.first { it.mediaFile.ext == "pdf" }.mediaFile
        val pdf = get("${file.path}/${file.key}.${file.ext}")
        assertEquals(file.size, pdf.size.toLong())
        assertEquals("%PDF", String(pdf, 0, 4))

        assertEquals(2, ServiceModule.provideTagService(retrofit).getTags(bearer).body().size)
        assertEquals(2, ServiceModule.provideThemeService(retrofit).getThemes(bearer).body().themes.size)
        assertEquals("Bibliothek", ServiceModule.provideLanguageService(retrofit).getLanguages(bearer).body()[1].labels["Library"])
        assertEquals(1001, ServiceModule.provideCarouselService(retrofit).getCarousels(bearer).body()[0].primaryAction?.mediaId)
        assertEquals(2, ServiceModule.provideEmailTemplateService(retrofit).getTemplates(bearer).body().emailTemplates.size)
        val notifications = ServiceModule.provideNotificationService(retrofit)
        notifications.putNotificationViewed(bearer, 1).body()
        assertEquals(listOf(true, false), notifications.getNotifications(bearer).body().map { it.viewed })
    }

    @Test
    fun roomsAndUploads() = runBlocking {
        val rooms = ServiceModule.provideDigitalSalesRoomService(retrofit)
        val guid = UUID.randomUUID().toString()
        val url = rooms.postShareMedia(bearer, PostShareMediaRequest(guid, mutableListOf(1001), 0, 0, "PUBLIC", 0, "Offer")).body().url
        assertTrue(String(get(url)).contains("Long haul brochure"))
        rooms.putDigitalSalesRoom(bearer, guid, PutDsrRequest(1)).body()
        val room = rooms.getDigitalSalesRooms(bearer).body().single { it.guid == guid }
        assertEquals("Offer" to true, room.title to room.disabled)
        assertEquals(1, rooms.getDigitalSalesUsers(bearer, "0f8fad5b-d9cb-469f-a165-70867728950e").body().size)

        val image = File.createTempFile("profile", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val uploads = ServiceModule.bindFileUploadService(retrofit)
        val uploaded = uploads.uploadImgFile(
            bearer, MultipartBody.Part.createFormData("type", "profile"), FileUtils.getMultipartBodyFile(image),
            MultipartBody.Part.createFormData("user", "anna@demo.example")
        ).body()
        assertArrayEquals(byteArrayOf(1, 2, 3), get(uploaded.url))
        val upload = uploads.uploadDsrFile(bearer, FileUtils.getMultipartTitle(), FileUtils.getMultipartBodyFile(image), FileUtils.getMultipartGuid(guid)).body()
        assertTrue(upload.mediaId > 1006)
    }
}
