package com.melnelix.data.models

/**
 * The stored sign-in state: the signed-in users, which one is selected, and the language choices.
 */
interface Session {
    val sessionUsers: List<SessionUser>
    val selectedSessionUserIndex: Int
    val selectedLanguageId: Int
    val contentSelectionLanguageIds: List<Int>
    val followupCount: Int
    val tokenCount: Int

    /**
     * No users and nothing selected.
     */
    object Default : Session {
        override val sessionUsers: List<SessionUser> = emptyList()
        override val selectedSessionUserIndex = -1
        override val selectedLanguageId = 0
        override val contentSelectionLanguageIds: List<Int> = emptyList()
        override val followupCount = 0
        override val tokenCount = 0
    }
}
