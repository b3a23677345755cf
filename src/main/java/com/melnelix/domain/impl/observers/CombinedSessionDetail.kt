package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Language
import com.melnelix.data.models.Session
import com.melnelix.domain.models.LanguageDetail
import com.melnelix.domain.models.SessionDetail
import com.melnelix.domain.models.SessionUserDetail

/**
 * Implementation of SessionDetail interface that combines a Session with its related details.
 *
 * This class implements both the Session and SessionDetail interfaces,
 * delegating basic session properties to the underlying Session object while providing
 * detailed information for users and languages.
 *
 * @param session The base session data containing core session properties
 * @property sessionUsers List of detailed session user information
 * @property selectedLanguage Complete language detail for the session's selected language
 * @property contentSelectionLanguages List of languages available for content selection
 */
class CombinedSessionDetail(
    session: Session,
    override val sessionUsers: List<SessionUserDetail>,
    override val selectedLanguage: LanguageDetail,
    override val contentSelectionLanguages: List<Language>
) : SessionDetail, Session by session
