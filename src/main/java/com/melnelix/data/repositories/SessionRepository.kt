/*
 * Declares the session store: a StateFlow holding the current Session, suspending setters for
 * language, users, selected user and content group, and calls for push-token registration and
 * follow-up counting.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.StateFlow

interface SessionRepository {
    /**
     * A StateFlow always has a value, so readers can take the current Session synchronously, as
     * the extension properties do.
     */
    val sessionFlow: StateFlow<Session>

    suspend fun setSelectedLanguageId(languageId: Int)
    suspend fun setContentSelectionLanguageIds(languageIds: List<Int>)
    suspend fun setSessionUsers(
        sessionUsers: List<SessionUser>,
        selector: ((SessionUser) -> Boolean)? = null
    )

    suspend fun setSelectedSessionUser(selector: (SessionUser) -> Boolean)
    suspend fun setSelectedContentGroup(contentGroup: ContentGroup)
    suspend fun syncFollowupToken()
    suspend fun setDeviceFirebase(
        deviceToken: String,
        snsPlatformApplicationName: String,
        pushNotificationsEnabled: Boolean,
    ): Boolean

    suspend fun incrementFollowupCount()

    suspend fun isValidSessionToken(): Boolean

    suspend fun resetFollowupCount()

}
