/*
 * Runs the search, basket and downloads view models against repository, observer and use case
 * implementations wired by hand over an in-memory Room database and a DataStore session file, with
 * the remaining constructor arguments filled by proxies that throw on any call. Each test starts
 * from what signIn writes: account 7 with user 70, language 1, content group 1, category 5 holding
 * medias 10 to 13, and tag 3 on media 13. Assertions that depend on the view models' StateFlows
 * wait with a predicate until the expected state arrives. close cancels the shared coroutine scope
 * before the database closes.
 */
package com.melnelix.ui.library

import android.content.Context
import androidx.compose.runtime.State
import androidx.datastore.core.DataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.local.datastore.session.SessionSerializer
import com.melnelix.data.impl.local.datastore.session.builders.SessionUser
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.impl.local.db.entities.AccountEntity
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.local.db.entities.ContentGroupEntity
import com.melnelix.data.impl.local.db.entities.DownloadRecordEntity
import com.melnelix.data.impl.local.db.entities.LanguageEntity
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.TagEntity
import com.melnelix.data.impl.local.db.entities.UserEntity
import com.melnelix.data.impl.local.db.entities.embedded.ExternalAccessOptionsEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.relationships.CategoryMediaCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaTagCrossRef
import com.melnelix.data.impl.repository.repositories.AccountRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CarouselRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CategoryRepositoryImpl
import com.melnelix.data.impl.repository.repositories.CollectionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.ContentGroupRepositoryImpl
import com.melnelix.data.impl.repository.repositories.LanguageRepositoryImpl
import com.melnelix.data.impl.repository.repositories.MediaRepositoryImpl
import com.melnelix.data.impl.repository.repositories.PresentationRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SearchRepositoryImpl
import com.melnelix.data.impl.repository.repositories.SessionRepositoryImpl
import com.melnelix.data.impl.repository.repositories.TagRepositoryImpl
import com.melnelix.data.impl.repository.repositories.UserRepositoryImpl
import com.melnelix.data.models.getFile
import com.melnelix.domain.impl.observers.ObserveCategoryDetailImpl
import com.melnelix.domain.impl.observers.ObserveCollectionDetailImpl
import com.melnelix.domain.impl.observers.ObserveContentGroupDetailImpl
import com.melnelix.domain.impl.observers.ObserveLanguageDetailImpl
import com.melnelix.domain.impl.observers.ObserveSessionDetailImpl
import com.melnelix.domain.impl.observers.ObserveUserDetailImpl
import com.melnelix.domain.impl.usecases.UpdateMediaInBasketUseCaseImpl
import com.melnelix.domain.impl.usecases.UpdateMediaInFavoritesUseCaseImpl
import com.melnelix.ui.basket.BasketViewModel
import com.melnelix.ui.downloads.DownloadsViewModel
import com.melnelix.ui.search.RecentQueryUiState
import com.melnelix.ui.search.SearchDialogRouting
import com.melnelix.ui.search.SearchSort
import com.melnelix.ui.search.SearchUiState
import com.melnelix.ui.search.SearchViewModel
import com.melnelix.ui.search.updateBasketFromSelection
import java.lang.reflect.Proxy
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The content screens' view models on the real repositories, observers and an in-memory database. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ContentViewModelsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * allowMainThreadQueries lets signIn and the tests call DAOs from the runBlocking thread.
     * JUnit makes a new instance per test, so each test gets fresh, empty tables.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, ModusDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Parent job of the DataStore and session observer coroutines; close cancels it so none of
     * them outlives the database.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val io = Dispatchers.IO

    /**
     * A JDK dynamic proxy for interface T in which every method throws "no backend here". It fills
     * constructor slots that these tests must not use, so a path that reaches one fails loudly. T
     * has to be an interface, because Proxy only implements interfaces.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("no backend here") } as T

    /**
     * The session file gets a random name under filesDir, so each test instance writes its own
     * file; DataStore runs on scope.
     */
    private val sessions = SessionRepositoryImpl(
        DataStoreFactory.create(SessionSerializer, scope = scope) { context.filesDir.resolve("session-${UUID.randomUUID()}.json") },
        unused(), unused(), unused(),
    )
    /**
     * All repositories share db, sessions and io. The basket check relies on this: a change made
     * through updateBasket from the search screen reaches the basket view model.
     */
    private val medias = MediaRepositoryImpl(db.mediaDao(), db.categoryMediaDao(), db.collectionDao(), db.userMediaDao(), unused(), sessions, io)
    private val categories = CategoryRepositoryImpl(db.categoryDao(), unused(), db.categoryMediaDao(), io)
    private val collections = CollectionRepositoryImpl(db.collectionDao(), unused(), io)
    private val tags = TagRepositoryImpl(db.tagDao(), unused(), io)
    private val languages = LanguageRepositoryImpl(db.languageDao(), unused(), io)
    /**
     * This single observeCategory is also handed to the content group and collection observers
     * below.
     */
    private val observeCategory = ObserveCategoryDetailImpl(categories, collections, medias, tags, sessions)
    /**
     * BasketViewModel and DownloadsViewModel read their state from observeSession, which is built
     * from the user, content group and language observers and runs on scope.
     */
    private val observeSession = ObserveSessionDetailImpl(
        sessions, AccountRepositoryImpl(db.accountDao()), languages,
        ObserveUserDetailImpl(
            UserRepositoryImpl(db.userDao(), unused(), sessions, io), medias,
            PresentationRepositoryImpl(db.userMediaDao()), CarouselRepositoryImpl(db.carouselDao(), unused(), io),
        ),
        ObserveContentGroupDetailImpl(
            ContentGroupRepositoryImpl(db.contentGroupDao(), unused(), sessions, io), categories, collections,
            observeCategory, ObserveCollectionDetailImpl(collections, categories, medias, tags, observeCategory, sessions),
        ),
        ObserveLanguageDetailImpl(languages), scope,
    )
    private val updateBasket = UpdateMediaInBasketUseCaseImpl(sessions, medias)
    private val updateFavorites = UpdateMediaInFavoritesUseCaseImpl(sessions, medias)

    /**
     * A media of account 7 whose file record names k<id>.pdf under media with size 5. The
     * downloads test calls getFile on this same record to find where the local file belongs.
     */
    private fun media(id: Int, name: String) = MediaEntity(
        id, 7, name, "", FileRecordEntity("k$id.pdf", "media", "https://h/k$id.pdf", 5), null,
        ExternalAccessOptionsEntity(share = true, download = true, print = true, addToPresentation = false),
        "", "", true, false, "", "", "", "",
    )

    /**
     * Blocks until the flow holds a value matching predicate and returns that value. first checks
     * a StateFlow's current value before it waits. The 30 second timeout turns a state that never
     * comes into a failure instead of a hang.
     */
    private fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(30_000) { first(predicate) } }

    @Before
    fun signIn() = runBlocking {
        // With an unconfined test dispatcher as Main, coroutines dispatched to Main start at once
        // in the calling thread instead of waiting for an Android looper.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        db.accountDao().insert(AccountEntity(7, "Account", false, false, false, false, true))
        db.userDao().insert(UserEntity(70, 7, "Ann", "Lee", "", "ann@example.com", "", "", "", ""))
        db.languageDao().insert(LanguageEntity(1, "English", "en"))
        db.contentGroupDao().insert(ContentGroupEntity(1, 7, "Group", "", 0, false))
        db.categoryDao().insert(CategoryEntity(5, 7, 1, null, "Alpha things", "", 0, null, null, null))
        // Three names contain alpha at different places, which the ranking and sort checks use.
        // Gamma carries tag 3 ("alpine"), so "alp" matches its tag but not its title.
        db.mediaDao().insert(listOf(media(10, "Aardvark alpha"), media(11, "Alphabet"), media(12, "Alpha"), media(13, "Gamma")))
        db.categoryMediaDao().insert((10..13).map { CategoryMediaCrossRef(1, 5, it, it) })
        db.tagDao().insert(TagEntity(3, 7, "alpine", "Topic", "#ffffff"))
        db.mediaDao().insertTagCrossRefs(listOf(MediaTagCrossRef(13, 3)))
        // The session user points at account 7 and user 70, inserted above. The language and
        // content group selected next are row 1 of their tables.
        sessions.setSessionUsers(listOf(SessionUser { accessToken = "t"; accountId = 7; userId = 70 })) { true }
        sessions.setSelectedLanguageId(1)
        sessions.setSelectedContentGroup(ContentGroupEntity(1, 7, "Group", "", 0, false))
    }

    @After
    fun close() {
        // Queries under way end before the database closes: they would fail into the next test.
        runBlocking { job.cancelAndJoin() }
        db.close()
        // Undoes setMain, so later test classes see the normal Main dispatcher.
        Dispatchers.resetMain()
    }

    @Test
    fun searchSuggestsSortsAndFillsTheBasket() {
        val search = SearchViewModel(context, sessions, SearchRepositoryImpl(db.mediaDao(), db.tagDao()), categories, tags, updateBasket)
        search.updateSearchQuery("alp")
        // For "alp" the suggestions hold the tag name and the three media titles in alphabetical
        // order. Gamma is not among the titles, because only its tag matches.
        val suggestions = search.uiState.await { it.querySuggestions != null }.querySuggestions!!
        assertEquals(listOf("alpine"), suggestions.tagHits)
        assertEquals(listOf("Aardvark alpha", "Alpha", "Alphabet"), suggestions.titleHits)

        search.updateSearchQuery("alpha", false)
        search.search(emptySet())
        // Awaited rather than read at once, because the results reach uiState later than the
        // search call.
        val results = search.uiState.await { it.mediaDetailResults.isNotEmpty() }
        // The whole name, then a name starting with the query, then one with a word starting so.
        assertEquals(listOf(12, 11, 10), results.mediaDetailResults.map { it.id })
        assertEquals(listOf(5), results.categoryResults.map { it.id })
        assertEquals(RecentQueryUiState("alpha"), results.recentQueries.first())
        // Sorting is checked by reading value straight after the call. AZ gives Aardvark alpha
        // (10), Alpha (12), Alphabet (11), and ZA gives the reverse.
        search.updateSort(SearchSort.AZ)
        assertEquals(listOf(10, 12, 11), search.uiState.value.mediaDetailResults.map { it.id })
        search.updateSort(SearchSort.ZA)
        assertEquals(listOf(11, 12, 10), search.uiState.value.mediaDetailResults.map { it.id })

        // The checked results go to the basket, which the basket screen then shows.
        val basket = BasketViewModel(observeSession, updateBasket)
        // Selection mode is switched on, then medias 12 and 10 are checked, in that order.
        search.toggleSelectMedias(true)
        search.selectMedia(12)
        search.selectMedia(10)
        // updateBasketFromSelection reads the search state through a Compose State wrapper, whose
        // value is the view model's current uiState on every read.
        runBlocking { updateBasketFromSelection(SearchDialogRouting.SearchActions, search, object : State<SearchUiState> { override val value get() = search.uiState.value }) }
        // The basket only shows both medias after the change has passed through the session
        // observer, hence the await. The search screen leaves selection mode afterwards.
        assertEquals(setOf(10, 12), basket.uiState.await { it.medias.size == 2 }.medias.map { it.id }.toSet())
        assertFalse(search.uiState.value.selectingMedias)
        basket.removeFromBasket(listOf(10))
        // Removing media 10 leaves only 12.
        assertEquals(listOf(12), basket.uiState.await { it.medias.size == 1 }.medias.map { it.id })
    }

    @Test
    fun downloadsDropMediasWhoseFileIsGone() {
        runBlocking {
            // Download records exist only for medias 10 to 12, each naming the media/k<id>.pdf
            // path that matches the file record of media().
            db.downloadRecordDao().insert((10..12).map { DownloadRecordEntity(it.toLong(), 0, 70, "media/k$it.pdf", "https://h/k$it.pdf", 5) })
        }
        // Each path comes from getFile on media()'s record. Its folder is created first, because
        // it may not yet exist in a fresh filesDir.
        val files = (10..12).map { media(it, "").fileRecord!!.getFile(context) }
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("pdf") }
        val downloads = DownloadsViewModel(observeSession, updateFavorites, updateBasket)
        // All three show once both the records and the files exist.
        downloads.uiState.await { it.downloadedMedias.size == 3 }
        // After media 11's file is deleted and the list refreshed, the value is read with no
        // await, so the test expects the refresh to reach uiState before updateDownloadedMedias
        // returns.
        files[1].delete()
        downloads.updateDownloadedMedias(context)
        assertEquals(setOf(10, 12), downloads.uiState.value.downloadedMedias.map { it.id }.toSet())
    }
}
