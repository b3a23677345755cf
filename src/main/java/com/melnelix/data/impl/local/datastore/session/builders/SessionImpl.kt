package com.melnelix.data.impl.local.datastore.session.builders

import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser

/**
 * Immutable stored session data that also reads as the list of its session users.
 */
internal data class SessionImpl(
    override val sessionUsers: List<SessionUser>,
    override val selectedSessionUserIndex: Int,
    override val selectedLanguageId: Int,
    override val contentSelectionLanguageIds: List<Int>,
    override val followupCount: Int,
    override val tokenCount: Int,
) : Session, List<SessionUser> by sessionUsers
