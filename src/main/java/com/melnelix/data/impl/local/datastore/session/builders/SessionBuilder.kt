/*
 * Mutable builder for Session. It copies each field from an existing session, or uses defaults
 * (empty lists, index -1, zeros) when none is given, and build() returns a SessionImpl holding the
 * current values.
 */
package com.melnelix.data.impl.local.datastore.session.builders

import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser

class SessionBuilder(
    from: Session?
) {
    var sessionUsers: List<SessionUser> = from?.sessionUsers ?: emptyList()
    /**
     * -1 means no user is selected, so selectedSessionUser then reads null.
     */
    var selectedSessionUserIndex: Int = from?.selectedSessionUserIndex ?: -1
    var selectedLanguageId: Int = from?.selectedLanguageId ?: 0
    var contentSelectionLanguageIds: List<Int> = from?.contentSelectionLanguageIds ?: emptyList()
    var followupCount: Int = from?.followupCount ?: 0
    var tokenCount: Int = from?.tokenCount ?: 0

    var selectedSessionUser: SessionUser?
        get() = sessionUsers.getOrNull(selectedSessionUserIndex)
        set(value) {
            // A value that is missing from sessionUsers, or null, gives -1 and clears the
            // selection, so assign sessionUsers first.
            selectedSessionUserIndex = sessionUsers.indexOf(value)
        }

    internal fun build():Session = SessionImpl(
        sessionUsers = sessionUsers,
        selectedSessionUserIndex = selectedSessionUserIndex,
        selectedLanguageId = selectedLanguageId,
        contentSelectionLanguageIds = contentSelectionLanguageIds,
        followupCount = followupCount,
        tokenCount = tokenCount
    )
}
