/*
 * Adds read-only shortcuts over sessionFlow: the flow properties map each emitted Session to one
 * field, while the plain properties read the StateFlow's current value once. The selected-user
 * shortcuts chain off selectedSessionUser, so they yield null when no user is selected.
 */
package com.melnelix.data.repositories

import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.models.isSignedIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * map does not filter duplicates, so a Session change in another field re-emits an equal user
 * list.
 */
val SessionRepository.sessionUsersFlow: Flow<List<SessionUser>?>
    get() = sessionFlow
        .map { it.sessionUsers }

val SessionRepository.selectedSessionUserFlow: Flow<SessionUser?>
    get() = sessionFlow
        .map { it.selectedSessionUser }

val SessionRepository.contentSelectionLanguageIdsFlow: Flow<List<Int>?>
    get() = sessionFlow
        .map { session -> session.contentSelectionLanguageIds }

/**
 * This is a one-time snapshot that does not track later changes, so code that must react should
 * collect the flow variants above.
 */
val SessionRepository.session: Session
    get() = sessionFlow.value

val SessionRepository.sessionUsers: List<SessionUser>
    get() = session.sessionUsers

val SessionRepository.selectedSessionUser: SessionUser?
    get() = session.selectedSessionUser

val SessionRepository.selectedLanguageId: Int
    get() = session.selectedLanguageId

val SessionRepository.contentSelectionLanguageIds: List<Int>?
    get() = session.contentSelectionLanguageIds

val SessionRepository.selectedAccessToken: String?
    get() = selectedSessionUser?.accessToken

val SessionRepository.selectedAccountId: Int?
    get() = selectedSessionUser?.accountId

val SessionRepository.selectedUserId: Int?
    get() = selectedSessionUser?.userId

val SessionRepository.selectedContentGroupId: Int?
    get() = selectedSessionUser?.selectedContentGroupId

val SessionRepository.isSignedIn: Boolean
    get() {
        return session.isSignedIn
    }

// methods

fun SessionRepository.getAccessTokenForAccount(
    accountId: Int
): String? =
    session.sessionUsers.find { it.accountId == accountId }?.accessToken
