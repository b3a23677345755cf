package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Session
import com.melnelix.data.models.SessionUser
import com.melnelix.data.repositories.AccountRepository
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.domain.models.SessionDetail
import com.melnelix.domain.models.SessionUserDetail
import com.melnelix.domain.observers.ObserveContentGroupDetail
import com.melnelix.domain.observers.ObserveLanguageDetail
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.observers.ObserveUserDetail

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * Implementation of [ObserveSessionDetail] that combines multiple data sources to produce detailed
 * session information. This class combines:
 * 
 * - Session data and its state (user selections, languages)
 * - Account information for all session users
 * - User details including their selected content groups
 * - Language details for both UI and content selection
 *
 * The implementation uses Kotlin Flows to update all dependent data when the session changes.
 *
 * The result is shared via [stateIn] so that multiple subscribers use the same upstream.
 */
@Singleton
class ObserveSessionDetailImpl @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val accountRepository: AccountRepository,
    private val languageRepository: LanguageRepository,
    private val observeUserDetail: ObserveUserDetail,
    private val observeContentGroupDetail: ObserveContentGroupDetail,
    private val observeLanguageDetail: ObserveLanguageDetail,
    private val externalScope: CoroutineScope
) : ObserveSessionDetail() {

    /**
     * Built once during construction, so every constructor dependency, including externalScope,
     * must be usable at injection time.
     */
    override val flow: StateFlow<SessionDetail> = createFlow(Unit)
    
    /**
     * Creates a flow that emits [SessionDetail] objects containing complete information
     * about the current session. The flow is shared to avoid redundant computations when
     * multiple subscribers exist.
     *
     * The flow uses [flatMapLatest] so that any ongoing detail combination is cancelled
     * when session data changes, ensuring the most recent data is always emitted.
     *
     * @param params Unit parameter as this operation doesn't require parameters
     * @return A flow of [SessionDetail] that emits whenever session data changes
     */
    override fun createFlow(params: Unit): StateFlow<SessionDetail> {
        val sessionFlow = sessionRepository.sessionFlow
        // Sessions with selectedLanguageId of 0 or below are dropped, so subscribers keep the last
        // detail, or Default if none has passed yet.
        val filteredFlow = sessionFlow.filter { it.selectedLanguageId > 0 }
        // The user list and language ids are read from one session, so each new session cancels
        // the previous inner subscriptions and rebuilds them.
        val transformedFlow = filteredFlow.flatMapLatest { session -> getSessionDetailFlow(session) }

        // The upstream stays active for 5 seconds after the last subscriber leaves, so a quick
        // resubscribe reuses it.
        return transformedFlow.stateIn(
            externalScope,
            SharingStarted.WhileSubscribed(5000),
            SessionDetail.Default
        )
    }
        
    /**
     * Combines the detail flows of a session into a single flow. This method combines:
     *
     * 1. Session users and their associated data
     * 2. Language details (resolved from selectedLanguageId)
     * 3. Available languages for content selection
     *
     * The result updates whenever any source changes.
     * 
     * @param session The Session object for which to create a flow
     * @return Flow of SessionDetail containing all session related data
     */
    private fun getSessionDetailFlow(
        session: Session
    ): Flow<SessionDetail> {
        val usersFlow: Flow<List<SessionUserDetail>> = if (session.sessionUsers.isNotEmpty()) {
            val userFlows = session.sessionUsers.map { sessionUser ->
                getSessionUserDetailFlow(sessionUser)
            }
            // Each user flow must emit at least once before this emits, so one user whose sources
            // stay silent holds back the whole detail. Order follows session.sessionUsers.
            combine(*userFlows.toTypedArray()) { it.toList() }
        } else flowOf(emptyList())

        val languageFlow = observeLanguageDetail(ObserveLanguageDetail.Params(session.selectedLanguageId))
        val selectionLanguagesFlow = languageRepository.getLanguagesFlow(session.contentSelectionLanguageIds)

        // Nothing is emitted until users, the selected language and the content languages have
        // each emitted once.
        return combine(usersFlow, languageFlow, selectionLanguagesFlow) { sessionUsers, language, contentLanguages ->
            CombinedSessionDetail(
                session = session,
                sessionUsers = sessionUsers,
                selectedLanguage = language,
                contentSelectionLanguages = contentLanguages
            )
        }
    }

    /**
     * Creates a flow that emits [SessionUserDetail] objects containing complete information
     * about a specific session user. This method combines:
     *
     * 1. Account information from the account repository
     * 2. User details
     * 3. Content group details if the user has selected one
     *
     * The content group is only fetched if the user has selected one (selectedContentGroupId > 0).
     * If no content group is selected, a null value is emitted instead.
     *
     * @param sessionUser The SessionUser for which to create a detail flow
     * @return Flow of SessionUserDetail containing all session user related data
     */
    private fun getSessionUserDetailFlow(sessionUser: SessionUser): Flow<SessionUserDetail> {
        val accountFlow = accountRepository.getAccountFlow(sessionUser.accountId)
        val userDetailFlow = observeUserDetail(ObserveUserDetail.Params(sessionUser.userId))
        // A selectedContentGroupId of 0 or below means no group; flowOf(null) still gives combine
        // a value so the user detail is emitted.
        val contentGroupFlow = sessionUser.takeIf { it.selectedContentGroupId > 0 }?.let {
            observeContentGroupDetail(
                ObserveContentGroupDetail.Params(
                    sessionUser.selectedContentGroupId,
                    5,
                    4
                )
            )
        } ?: flowOf(null)

        // sessionUser is fixed here; its own changes arrive only through a new session emission.
        return combine(
            accountFlow,
            userDetailFlow,
            contentGroupFlow
        ) { account, userDetail, contentGroup -> 
            CombinedSessionUserDetail(
                sessionUser = sessionUser,
                account = account,
                user = userDetail,
                selectedContentGroup = contentGroup
            )
        }
    }
}
