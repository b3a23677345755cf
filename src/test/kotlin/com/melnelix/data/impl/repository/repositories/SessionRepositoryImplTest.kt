/*
 * Checks that the session repository picks, replaces and persists signed-in users through a
 * DataStore on one JSON file in the app's files directory. Each test builds the repository with
 * three service arguments that throw on any call, so only local session storage is exercised. The
 * first test walks through user selection; the second writes through one repository, closes its
 * store by cancelling the store scope's job, then reads the same file through a new repository.
 */
package com.melnelix.data.impl.repository.repositories

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.local.datastore.session.SessionSerializer
import com.melnelix.data.impl.local.datastore.session.builders.SessionUser
import com.melnelix.data.impl.local.db.entities.ContentGroupEntity
import com.melnelix.data.models.isSignedIn
import com.melnelix.data.repositories.getAccessTokenForAccount
import com.melnelix.data.repositories.isSignedIn
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.data.repositories.session
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionRepositoryImplTest {
    private val file = ApplicationProvider.getApplicationContext<Context>().filesDir.resolve("session.json")

    /**
     * Builds a JDK dynamic proxy for interface T whose every method, toString included, throws "no
     * backend here"; Proxy only accepts interfaces, so T must be one, and a repository method that
     * reached a service would fail the test.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("no backend here") } as T

    /** A repository on the session file; cancelling job closes its store so the file can be reopened. */
    private fun repository(job: Job) = SessionRepositoryImpl(
        DataStoreFactory.create(SessionSerializer, scope = CoroutineScope(Dispatchers.IO + job)) { file },
        unused(), unused(), unused()
    )

    /**
     * Derives every field from the account id, so user(2) has token "token2" and userId 20, which
     * lets the assertions below identify a user from any one field.
     */
    private fun user(accountId: Int) = SessionUser {
        accessToken = "token$accountId"
        this.accountId = accountId
        userId = accountId * 10
    }

    @Test
    fun selectsAndReplacesUsers() = runBlocking {
        val repository = repository(Job())
        assertFalse(repository.isSignedIn)
        // The selector picks the user with account 2, so the selected user's id is 2 * 10 = 20;
        // account 3 is absent, so its token lookup gives null.
        repository.setSessionUsers(listOf(user(1), user(2))) { it.accountId == 2 }
        assertEquals(20, repository.selectedSessionUser?.userId)
        assertEquals("token1", repository.getAccessTokenForAccount(1))
        assertNull(repository.getAccessTokenForAccount(3))

        // Replacing the users without a selector keeps the index: past the end nobody is selected.
        repository.setSessionUsers(listOf(user(3)))
        // The stored index is 1, but the list now has only one entry, so nobody is selected; with
        // two users again, index 1 lands on user(5).
        assertFalse(repository.session.isSignedIn)
        repository.setSessionUsers(listOf(user(4), user(5)))
        assertEquals(5, repository.selectedSessionUser?.accountId)

        // The entity's second value is 4, and the id 8 goes to the user with account 4, the first
        // in the list, not to the selected account 5; the other user keeps 0.
        repository.setSelectedContentGroup(ContentGroupEntity(8, 4, "Group", "", 0, false))
        assertEquals(listOf(8, 0), repository.session.sessionUsers.map { it.selectedContentGroupId })
        repository.setSelectedSessionUser { it.selectedContentGroupId == 8 }
        assertEquals(4, repository.selectedSessionUser?.accountId)
        // A selector that matches nobody leaves no user selected, so the repository reports signed
        // out.
        repository.setSelectedSessionUser { false }
        assertFalse(repository.isSignedIn)
    }

    @Test
    fun keepsTheSessionInItsFile() = runBlocking {
        // This job is the DataStore's scope; the store is only closed once the job is cancelled
        // and joined, and DataStore does not allow a second active store on the same file before
        // that.
        val job = Job()
        repository(job).apply {
            setSessionUsers(listOf(user(1), user(2))) { it.accountId == 2 }
            setSelectedLanguageId(3)
            incrementFollowupCount()
            incrementFollowupCount()
        }
        job.cancel()
        job.join()

        val session = repository(Job()).session
        assertTrue(session.isSignedIn)
        assertEquals(listOf("token1", "token2"), session.sessionUsers.map { it.accessToken })
        // Index 1 comes from selecting account 2, language 3 from the setter, and 2 from the two
        // increments on a new session.
        assertEquals(listOf(1, 3, 2), listOf(session.selectedSessionUserIndex, session.selectedLanguageId, session.followupCount))
    }
}
