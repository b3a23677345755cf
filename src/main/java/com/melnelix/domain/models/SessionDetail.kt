/*
 * Adds optional language data to Session.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Language
import com.melnelix.data.models.Session

interface SessionDetail : Session {
    val selectedLanguage: Language? get() = null
    val contentSelectionLanguages: List<Language>? get() = null

    /**
     * Takes every Session member from Session.Default and leaves both languages null.
     */
    object Default : SessionDetail, Session by Session.Default
}
