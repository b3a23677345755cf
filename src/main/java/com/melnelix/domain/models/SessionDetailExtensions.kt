/*
 * Exposes detail fields on any Session, giving null when it isn't a SessionDetail.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Language
import com.melnelix.data.models.Session
import com.melnelix.data.models.selectedSessionUser

val Session.selectedLanguage: Language?
    get() = (this as? SessionDetail)?.selectedLanguage

val Session.contentSelectionLanguages: List<Language>?
    get() = (this as? SessionDetail)?.contentSelectionLanguages

/**
 * Yields null whenever selectedSessionUser is null.
 */
val Session.selectedContentGroup: ContentGroup?
    get() = selectedSessionUser?.selectedContentGroup
