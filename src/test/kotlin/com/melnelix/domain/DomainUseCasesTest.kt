/*
 * Builds the domain use cases and observers with a small reflective injector, then runs them
 * against a real database and a local backend server on port 8765 loaded from the sample data. The
 * get function resolves a class once and caches it, so every consumer of a repository shares one
 * instance, as a singleton graph would. Before each test, a sample user is authenticated, their
 * session users are stored, a full sync runs, and content group 1 is selected. The tests then
 * change basket and favorites, and sign out after downloading files, checking what each step
 * leaves behind.
 */
package com.melnelix.domain

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.local.di.LocalModule
import com.melnelix.data.impl.remote.di.RetrofitModule
import com.melnelix.data.impl.remote.di.ServiceModule
import com.melnelix.data.impl.repository.di.RepositoryModule
import com.melnelix.data.models.getFile
import com.melnelix.data.repositories.AuthenticationRepository
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.isSignedIn
import com.melnelix.data.repositories.selectedLanguageId
import com.melnelix.domain.di.DomainModule
import com.melnelix.domain.observers.ObserveMediaDetail
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.observers.ObserveUserDetail
import com.melnelix.domain.usecases.SignOutUseCase
import com.melnelix.domain.usecases.SyncFilesUseCase
import com.melnelix.domain.usecases.SyncUseCase
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.domain.usecases.UpdateMediaInFavoritesUseCase
import com.melnelix.download.di.DownloadModule
import dagger.Binds
import dagger.Provides
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The use cases and observers as the app's Hilt modules wire them (built here by reflection on the
 * modules and @Inject constructors), on the real database and the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DomainUseCasesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Cache of built objects keyed by exact class, seeded with the application context so anything
     * that asks for Context gets it.
     */
    private val instances = mutableMapOf<Class<*>, Any>(Context::class.java to context)

    private inline fun <reified T : Any> get(): T = get(T::class.java) as T

    private fun get(type: Class<*>): Any = instances[type] ?: run {
        fun args(types: Array<Class<*>>) = types.map { get(it) }.toTypedArray()
        // The modules are Kotlin objects, so their @Provides methods are invoked on the object
        // instance, with arguments resolved recursively.
        val provider = listOf(LocalModule, RetrofitModule, ServiceModule, DownloadModule, DomainModule).firstNotNullOfOrNull { module ->
            module.javaClass.methods.find { it.returnType == type && it.isAnnotationPresent(Provides::class.java) && !it.isAnnotationPresent(Named::class.java) }
                ?.let { it.invoke(module, *args(it.parameterTypes)) }
        }
        // @Binds methods are abstract and are never invoked; only their return type and the
        // implementation type in their parameter are read.
        val binding = listOf(RepositoryModule::class.java, DomainModule::class.java).flatMap { it.methods.toList() }
            .find { it.returnType == type && it.isAnnotationPresent(Binds::class.java) }
        provider ?: binding?.let { get(it.parameterTypes[0]) }
            ?: type.constructors.single { it.isAnnotationPresent(Inject::class.java) }.let { it.newInstance(*args(it.parameterTypes)) }
    }.also { instances[type] = it }

    /**
     * Media ids the tests expect the sample data to contain, each with a file record.
     */
    private val mediaIds = listOf(1001, 1002, 1003, 1005)

    @Before
    fun signInAndSync() = runBlocking {
        BackendServer.start(8765, File("stubs/backend/sample-data.json").readText())
        val sessionRepository = get<SessionRepository>()
        // authenticate returns null on failure and the !! fails setup; the selector matching
        // everyone selects the first session user.
        sessionRepository.setSessionUsers(get<AuthenticationRepository>().authenticate("anna", "anna-pass")!!.sessionUsers) { true }
        // The sync must succeed, and it is what sets the selected language to 1 checked next.
        assertTrue(get<SyncUseCase>()(SyncUseCase.Params()))
        assertEquals(1, sessionRepository.selectedLanguageId)
        // Content group 1 is read from the database the sync just filled.
        sessionRepository.setSelectedContentGroup(get<ContentGroupRepository>().getContentGroup(1)!!)
    }

    /**
     * Resolves each media's local file; the !! requires every one of these medias to have a file
     * record.
     */
    private suspend fun files() = get<MediaRepository>().getMedias(mediaIds).map { it.fileRecord!!.getFile(context) }

    @Test
    fun updatesBasketAndFavorites() = runBlocking {
        withTimeout(30_000) {
            val userId = get<SessionRepository>().sessionFlow.value.sessionUsers.single().userId
            // Net effect of these three calls: basket goes 1001, 1002 then drops 1002, leaving
            // [1001], while favorites hold [1003], so media 1001 is in the basket and not in
            // favorites.
            assertTrue(get<UpdateMediaInBasketUseCase>()(UpdateMediaInBasketUseCase.Params(listOf(1001, 1002), true)))
            assertTrue(get<UpdateMediaInFavoritesUseCase>()(UpdateMediaInFavoritesUseCase.Params(listOf(1003), true)))
            assertTrue(get<UpdateMediaInBasketUseCase>()(UpdateMediaInBasketUseCase.Params(listOf(1002), false)))
            val user = get<ObserveUserDetail>()(ObserveUserDetail.Params(userId)).first()
            assertEquals(listOf(1001), user.basketMedias!!.map { it.id })
            assertEquals(listOf(1003), user.favoritesMedias!!.map { it.id })
            val media = get<ObserveMediaDetail>()(ObserveMediaDetail.Params(1001)).first()!!
            assertEquals(true to false, media.inBasket to media.inFavorites)
        }
    }

    @Test
    fun signOutClearsSessionDatabaseAndFiles() = runBlocking {
        withTimeout(30_000) {
            // Collecting the whole flow waits until every file sync step has run, so the files
            // exist before their paths are taken.
            get<SyncFilesUseCase>()(SyncFilesUseCase.Params(isDownloadAsYouGo = false)).toList()
            // Paths are taken before sign-out because afterwards getMedias returns nothing to
            // resolve them from.
            val files = files()
            // Waiting until the observer has seen users makes the later empty check show that
            // sign-out cleared them, not that they had not loaded yet.
            get<ObserveSessionDetail>().flow.first { it.sessionUsers.isNotEmpty() }
            get<SignOutUseCase>()(Unit)
            assertFalse(get<SessionRepository>().isSignedIn)
            assertTrue(get<ObserveSessionDetail>().flow.value.sessionUsers.isEmpty())
            assertTrue(get<MediaRepository>().getMedias(mediaIds).isEmpty())
            assertTrue(files.none { it.exists() })
        }
    }
}
