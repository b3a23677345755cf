/*
 * Builds the real repositories from the RetrofitModule and ServiceModule providers and runs them
 * against a BackendServer on localhost:8765, with an in-memory Room database underneath. Each test
 * starts the server from sample-data.json, sometimes edited through `data` and `add`. It signs
 * anna in through AuthenticationRepositoryImpl and passes the returned session users to the
 * repositories that sync or post. The session lives in a DataStore on a temp file, bound to `job`,
 * so close() cancels it before closing the database. Assertions read back either the database
 * through the repositories or the server's recorded state through backendState.
 */
package com.melnelix.data.impl.repository

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.local.datastore.session.SessionSerializer
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.remote.NetworkResponseCallAdapter
import com.melnelix.data.impl.remote.di.RetrofitModule
import com.melnelix.data.impl.remote.di.ServiceModule
import com.melnelix.data.impl.repository.repositories.AccountRepositoryImpl
import com.melnelix.data.impl.repository.repositories.AuthenticationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CategoryRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CollectionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.ContentGroupRepositoryImpl
import com.melnelix.data.impl.repository.repositories.DownloadRequestRepositoryImpl
import com.melnelix.data.impl.repository.repositories.EventRepositoryImpl
import com.melnelix.data.impl.repository.repositories.FileUploadRepositoryImpl
import com.melnelix.data.impl.repository.repositories.GenericHttpRequestRepositoryImpl
import com.melnelix.data.impl.repository.repositories.IdpRepositoryImpl
import com.melnelix.data.impl.repository.repositories.MediaRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SearchRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SessionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.TagRepositoryImpl
import com.melnelix.data.impl.repository.repositories.UserRepositoryImpl
import com.melnelix.download.di.DownloadModule
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The repositories built from the real services (against the backend stand-in) and an in-memory
 * database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = RetrofitModule.provideOkHttpClient()
    /**
     * The client and converter come from RetrofitModule, so requests use the app's client and JSON
     * settings.
     */
    private val retrofit = RetrofitModule.provideRetrofit(
        context, client, NetworkResponseCallAdapter.Factory(), RetrofitModule.provideJsonConverterFactory()
    )
    private val db = Room.inMemoryDatabaseBuilder(context, ModusDatabase::class.java).allowMainThreadQueries().build()
    private val io = Dispatchers.IO
    /**
     * This job is the parent of the DataStore's scope. Cancelling it in close() stops the
     * DataStore's work.
     */
    private val job = Job()
    private val session = SessionRepositoryImpl(
        DataStoreFactory.create(SessionSerializer, scope = CoroutineScope(io + job)) {
            // The temp file is deleted at once, so the DataStore gets a unique path but starts
            // with no stored session.
            File.createTempFile("session", ".json").apply { delete() }
        },
        ServiceModule.provideUserService(retrofit), ServiceModule.provideDeviceService(retrofit),
        ServiceModule.provideDigitalSalesRoomService(retrofit)
    )
    /**
     * authenticate writes the signed-in accounts into accountDao, which AccountRepositoryImpl
     * reads in the first test.
     */
    private val auth = AuthenticationRepositoryImpl(
        ServiceModule.provideAuthenticationService(retrofit), ServiceModule.provideAccountService(retrofit),
        ServiceModule.providePasswordResetService(retrofit), db.accountDao(), context, io
    )
    private val contentGroups = ContentGroupRepositoryImpl(db.contentGroupDao(), ServiceModule.provideContentGroupService(retrofit), session, io)
    private val categories = CategoryRepositoryImpl(db.categoryDao(), ServiceModule.provideCategoryService(retrofit), db.categoryMediaDao(), io)
    private val medias = MediaRepositoryImpl(
        db.mediaDao(), db.categoryMediaDao(), db.collectionDao(), db.userMediaDao(), ServiceModule.provideMediaService(retrofit), session, io
    )
    private val tags = TagRepositoryImpl(db.tagDao(), ServiceModule.provideTagService(retrofit), io)
    private val collections = CollectionRepositoryImpl(db.collectionDao(), ServiceModule.provideCollectionService(retrofit), io)
    /**
     * The path is relative to the working directory of the test run.
     */
    private val sample = File("stubs/backend/sample-data.json").readText()

    @After
    fun close() {
        // The DataStore scope is cancelled first, and then the database is closed.
        job.cancel()
        db.close()
    }

    /** The sample data with changes. */
    private fun data(edit: MutableMap<String, JsonElement>.() -> Unit) =
        JsonObject(Json.parseToJsonElement(sample).jsonObject.toMutableMap().apply(edit)).toString()

    /**
     * Appends the items of a JSON array to the array already under the key. getValue throws if the
     * sample has no such key.
     */
    private fun MutableMap<String, JsonElement>.add(key: String, json: String) {
        this[key] = JsonArray(getValue(key).jsonArray + Json.parseToJsonElement(json).jsonArray)
    }

    /**
     * Reads what the server has recorded. use closes the response, and body!! fails the test if
     * there is no body.
     */
    private fun backendState() =
        client.newCall(Request.Builder().url("http://localhost:8765/_stub/state").build()).execute().use { it.body!!.string() }

    @Test
    fun signsInToEachAccountOfTheUser() = runBlocking {
        // anna is in a second account too, and in a third whose account data the app cannot read
        BackendServer.start(8765, data {
            // Account 3 has no account_settings. The assertions below expect no session and no
            // stored account for it.
            add("accounts", """[{"id": 2, "name": "Fleet", "subdomain": "fleet", "account_settings": {}},
                {"id": 3, "name": "Broken", "subdomain": "broken"}]""")
            add("users", """[{"id": 21, "account_id": 2, "username": "anna", "password": "anna-pass"},
                {"id": 31, "account_id": 3, "username": "anna", "password": "anna-pass"}]""")
        })
        val response = auth.authenticate("anna", "anna-pass")
        assertTrue(response.success)
        // Only accounts 1 and 2 yield session users. The list is sorted, so the check does not
        // depend on the order of the response.
        assertEquals(listOf(1 to 11, 2 to 21), response.sessionUsers.map { it.accountId to it.userId }.sortedBy { it.first })
        assertTrue(response.sessionUsers.all { it.accessToken.isNotEmpty() && it.accessTokenExpiresIn == 86_400_000L })
        val accounts = AccountRepositoryImpl(db.accountDao())
        assertEquals("Fleet", accounts.getAccountFlow(2).first().name)
        assertTrue(accounts.getAccount(1)!!.isPresentationEnabled)
        // The account the app could not read is not stored.
        assertNull(accounts.getAccount(3))

        val failed = auth.authenticate("anna", "wrong")
        // A wrong password yields no sessions, with this exact error message.
        assertEquals(false to "No Subdomains Found", failed.success to failed.errorMessage)
        assertFalse(auth.resetPassword("nobody").success)
        assertTrue(auth.resetPassword("anna").success)

        val idp = IdpRepositoryImpl(ServiceModule.provideAuthenticationService(retrofit), io)
        // The demo subdomain gets an SSO login URL on the local server; fleet gets none.
        assertTrue(idp.getSsoUrl("demo")!!.startsWith("http://localhost:8765/sso/login?subdomain=demo&"))
        assertNull(idp.getSsoUrl("fleet"))
    }

    @Test
    fun syncsContentIntoTheDatabase() = runBlocking {
        BackendServer.start(8765, sample)
        val users = auth.authenticate("anna", "anna-pass").sessionUsers
        // The lambda argument returns true.
        session.setSessionUsers(users) { true }
        // Maps each fetched content group id to anna's only session user. single() throws if the
        // sample ever gives her more than one session.
        val byGroup = contentGroups.fetchContentGroups(users).associate { it.id to users.single() }
        assertEquals(listOf("Sales", "Service"), contentGroups.getAccountContentGroupsFlow(1).first().map { it.name })
        // The counts are what the sample data yields for anna: 4 categories, 6 media and 4 tags.
        assertEquals(4, categories.fetchCategories(byGroup).size)
        assertEquals(6, medias.fetchMedias(byGroup).size)
        assertEquals(4, tags.fetchTags(users).size)
        // Creates a local collection, which the later shared-collection syncs must leave in place.
        collections.createCollection(1, 1, "Mine", "")
        collections.fetchSharedCollections(users)
        val kit = UUID.fromString("3b241101-e2bb-4255-8caf-4136c566a962")
        // The media of the shared collection come back in its own order, 1003 before 1001, not in
        // id order.
        assertEquals(listOf(1003, 1001), collections.getMediaIdsForCollection(kit))
        assertEquals(listOf(kit), collections.getCategoryCollectionsFlow(101).first().map { it.id })

        // Of the categories under 101 in group 1, only 102 is expected.
        assertEquals(listOf(102), categories.getCategories(listOf(1), listOf(101)).map { it.id })
        assertEquals(listOf(1001, 1002), medias.getCategoryMediasFlow(102).first().map { it.id })
        assertEquals(listOf("Service checklist"), medias.getContentGroupMediasFlow(2).first().map { it.name })
        assertEquals(listOf("Document", "Long haul"), tags.getMediaTagsFlow(1001).first().map { it.name })
        assertEquals(listOf("Road test"), SearchRepositoryImpl(db.mediaDao(), db.tagDao()).searchMediasByTags(1, listOf(4)).map { it.name })
        val file = medias.getMedia(1001)!!.fileRecord!!
        // The file record's downloadUrl points at the local server.
        assertEquals("http://localhost:8765/files/media/long-haul-brochure.pdf", file.downloadUrl)

        // A recorded download, asked for twice, is one download of the user
        val downloads = DownloadRequestRepositoryImpl(context, DownloadModule.provideDownloadManager(), db.downloadRecordDao(), session)
        downloads.createDownloadRequestsFromFileRecords(listOf(file))
        // Asking a second time still returns a request for the same URL, but the table below holds
        // a single record.
        assertEquals(listOf(file.downloadUrl), downloads.createDownloadRequestsFromFileRecords(listOf(file)).map { it.url })
        assertEquals(1, db.query("SELECT * FROM download_record_table", null).use { it.count })
        // Media 1001 now counts as downloaded for user 11.
        assertEquals(listOf(1001), medias.getDownloadedMediasFlow(11).first().map { it.id })

        // New backend data voids the tokens: every fetch fails and the stored content stays
        BackendServer.start(8765, data {
            this["media"] = JsonArray(getValue("media").jsonArray.filter { it.jsonObject.getValue("id").jsonPrimitive.int != 1002 })
            this["categories"] = JsonArray(getValue("categories").jsonArray.filter { it.jsonObject.getValue("id").jsonPrimitive.int != 103 })
            this["agendas"] = JsonArray(emptyList())
        })
        assertTrue(contentGroups.fetchContentGroups(users).isEmpty() && categories.fetchCategories(byGroup).isEmpty())
        assertTrue(medias.fetchMedias(byGroup).isEmpty() && tags.fetchTags(users).isEmpty())
        // The stored rows are unchanged: 2 groups, 4 categories, and all 6 media from 1001 to
        // 1006.
        assertEquals(2, contentGroups.getAccountContentGroupsFlow(1).first().size)
        assertEquals(4, categories.getCategories(emptyList(), emptyList()).size)
        assertEquals(6, medias.getMedias((1001..1006).toList()).size)
        collections.fetchSharedCollections(users)
        // The failed sync also leaves the shared collection and its media in place.
        assertEquals(listOf(1003, 1001), collections.getMediaIdsForCollection(kit))

        // Signed in again, a sync replaces the stored rows with the backend's
        val fresh = auth.authenticate("anna", "anna-pass").sessionUsers.single()
        // Keeps the group keys of byGroup but swaps in the fresh session user.
        categories.fetchCategories(byGroup.mapValues { fresh })
        medias.fetchMedias(byGroup.mapValues { fresh })
        // Category 103 was dropped on the server, so only 101, 102 and 201 remain stored.
        assertEquals(listOf(101, 102, 201), categories.getCategories(emptyList(), emptyList()).map { it.id }.sorted())
        assertNull(medias.getMedia(1002))
        // With 1002 removed, category 102 now holds only 1001.
        assertEquals(listOf(1001), medias.getCategoryMediasFlow(102).first().map { it.id })
        // The shared collections are replaced; the local one stays
        collections.fetchSharedCollections(listOf(fresh))
        assertEquals(listOf("Mine"), collections.getContentGroupCollectionsFlow(1).first().map { it.name })
        // The shared collection is no longer on the server, so its media list is now empty.
        assertEquals(emptyList<Int>(), collections.getMediaIdsForCollection(kit))
    }

    @Test
    fun postsQueuedEventsAndRequestsAndUploadsFiles() = runBlocking {
        BackendServer.start(8765, sample)
        // Signs in and stores the sessions, which the event, request and upload repositories read
        // for tokens.
        session.setSessionUsers(auth.authenticate("anna", "anna-pass").sessionUsers) { true }
        val events = EventRepositoryImpl(db.eventDao(), session, ServiceModule.provideEventService(retrofit), io)
        events.trackMedia(1001, "Long haul brochure")
        events.trackCategory(CategoryEntity(101, 1, 1, null, "Trucks", "", 1, null, null, null))
        // The timeout makes a stuck posting loop fail the test instead of hanging. An empty queue
        // afterwards means every event was sent.
        withTimeout(30_000) { events.postAllEvents() }
        assertTrue(db.eventDao().getAllEvents().first().isEmpty())

        val requests = GenericHttpRequestRepositoryImpl(db.genericHttpRequestDao(), ServiceModule.provideGenericHttpRequestService(retrofit), session, io)
        requests.insertRequest("http://localhost:8765/api/requests/quote", "POST", """{"trucks":2}""")
        requests.insertRequest("http://localhost:8765/api/requests/quote", "PATCH", "")
        requests.insertRequest("http://localhost:8765/api/unknown", "GET", "")
        requests.postAllRequests()
        // Only the POST to the quote endpoint leaves the queue. The PATCH and the GET to the
        // unknown path remain, in insertion order.
        assertEquals(listOf("PATCH", "GET"), db.genericHttpRequestDao().getAllRequests().map { it.verb })

        // A file picked in a web bundle is uploaded for its room and gets a media id
        val file = File.createTempFile("offer", ".pdf").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val users = UserRepositoryImpl(db.userDao(), ServiceModule.provideUserService(retrofit), session, io)
        // Uploads the three-byte file under guid "g-1". The returned media id is then looked for
        // in the server state.
        val mediaId = FileUploadRepositoryImpl(ServiceModule.bindFileUploadService(retrofit), session, users, io).uploadFile("g-1", file, "application/pdf")

        val state = backendState()
        listOf(""""category_name":"Trucks","category_id":101""", """"media_name":"Long haul brochure","media_id":1001""",
            """"body":"{\"trucks\":2}"""", """"media_id":$mediaId,"guid":"g-1"""", """"size":3""").forEach { assertTrue(it, state.contains(it)) }
        // Splitting on the category name gives 2 parts only if it occurs exactly once, so the
        // category event was posted once.
        assertEquals(2, state.split(""""category_name":"Trucks"""").size)
    }
}
