package com.melnelix.domain.observers

import com.melnelix.domain.models.SessionDetail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The session with its users, accounts, user details, content groups and languages.
 */
abstract class ObserveSessionDetail : FlowObserver<Unit, SessionDetail>() {
    /**
     * Shared by every subscriber; holds SessionDetail.Default until a session is signed in.
     */
    abstract val flow: StateFlow<SessionDetail>

    override fun invoke(params: Unit): Flow<SessionDetail> = flow
}
