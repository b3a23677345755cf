package com.melnelix.data.impl.repository.repositories

import androidx.datastore.core.DataStore
import com.melnelix.data.impl.local.datastore.session.builders.Session
import com.melnelix.data.impl.local.datastore.session.builders.SessionBuilder
import com.melnelix.data.impl.local.datastore.session.builders.SessionUser
import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog
import com.melnelix.data.impl.remote.requests.PostDeviceRequest
import com.melnelix.data.impl.remote.services.DeviceService
import com.melnelix.data.impl.remote.services.DigitalSalesRoomService
import com.melnelix.data.impl.remote.services.UserService
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.SessionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import logcat.LogPriority
import logcat.logcat

/**
 * Keeps the session in the data store. sessionFlow starts from the stored session and takes each
 * written one, so a change is readable as soon as its setter returns.
 */
class SessionRepositoryImpl @Inject constructor(
    private val dataStore: DataStore<Session>,
    private val userService: UserService,
    private val deviceService: DeviceService,
    private val digitalSalesRoomService: DigitalSalesRoomService,
) : SessionRepository {

    private val _sessionFlow = MutableStateFlow(runBlocking { dataStore.data.first() })
    override val sessionFlow: StateFlow<Session> = _sessionFlow.asStateFlow()

    private suspend fun update(builderAction: SessionBuilder.() -> Unit) {
        _sessionFlow.value = dataStore.updateData { Session(it, builderAction) }
    }

    override suspend fun setSelectedLanguageId(languageId: Int) = update { selectedLanguageId = languageId }

    override suspend fun setContentSelectionLanguageIds(languageIds: List<Int>) =
        update { contentSelectionLanguageIds = languageIds }

    /**
     * Without a selector the selected index stays as it was, so the user at that index of the new
     * list becomes the selected one.
     */
    override suspend fun setSessionUsers(
        sessionUsers: List<SessionUser>,
        selector: ((SessionUser) -> Boolean)?
    ) = update {
        this.sessionUsers = sessionUsers
        if (selector != null) selectedSessionUser = sessionUsers.firstOrNull(selector)
    }

    /**
     * No matching user leaves none selected.
     */
    override suspend fun setSelectedSessionUser(selector: (SessionUser) -> Boolean) =
        update { selectedSessionUser = sessionUsers.firstOrNull(selector) }

    /**
     * Selects the group for the session user of the group's account.
     */
    override suspend fun setSelectedContentGroup(contentGroup: ContentGroup) = update {
        sessionUsers = sessionUsers.map {
            if (it.accountId == contentGroup.accountId) SessionUser(it) { selectedContentGroupId = contentGroup.id } else it
        }
    }

    override suspend fun incrementFollowupCount() = update { followupCount += 1 }

    override suspend fun resetFollowupCount() = update { followupCount = 0 }

    /**
     * Takes the selected user's follow-up and token counts from the backend; on failure they stay.
     */
    override suspend fun syncFollowupToken() {
        val sessionUser = sessionFlow.value.selectedSessionUser ?: return
        when (val response = digitalSalesRoomService.getFollowupToken(sessionUser.bearerToken)) {
            is NetworkResponse.Success -> update {
                followupCount = response.body.followupCount
                tokenCount = response.body.tokenCount
            }
            else -> logcat(LogPriority.WARN) { response.asLog() }
        }
    }

    /**
     * Registers the device with the account of every session user; true only when each accepted.
     */
    override suspend fun setDeviceFirebase(
        deviceToken: String,
        snsPlatformApplicationName: String,
        pushNotificationsEnabled: Boolean,
    ): Boolean {
        val request = PostDeviceRequest(deviceToken, snsPlatformApplicationName, pushNotificationsEnabled)
        val responses = sessionFlow.value.sessionUsers.map { deviceService.postDevice(it.bearerToken, request) }
        responses.filter { it !is NetworkResponse.Success }.forEach { logcat(LogPriority.WARN) { it.asLog() } }
        return responses.isNotEmpty() && responses.all { it is NetworkResponse.Success }
    }

    /**
     * False without a selected user or when the backend refuses its token (401); a backend that
     * cannot be reached leaves the token valid.
     */
    override suspend fun isValidSessionToken(): Boolean {
        val sessionUser = sessionFlow.value.selectedSessionUser ?: return false
        val response = userService.getUser(sessionUser.bearerToken)
        return !(response is NetworkResponse.ApiError && response.code == 401)
    }
}
