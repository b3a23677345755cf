/*
 * Holds the user's unsaved choice of content group and languages in two MutableStateFlows seeded
 * from the stored session. It combines them with the account's content groups and all languages
 * into one uiState, which the dialog collects. init starts fetching groups and languages for the
 * session users so the repository flows can fill. selectContentGroup and toggleLanguage change
 * only the local flows, and nothing reaches the session until save.
 */
package com.melnelix.ui.common.components.contentselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Language
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedAccountId
import com.melnelix.data.repositories.session
import com.melnelix.data.repositories.sessionUsers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class ContentSelectionUiState(
    val contentGroups: List<ContentGroup> = emptyList(),
    val languages: List<Language> = emptyList(),
    val selectedContentGroupId: Int? = null,
    val selectedLanguageIds: Set<Int> = emptySet()
)

/** The content group of the selected account and the content languages to sync, as picked by the user. */
@HiltViewModel
class ContentSelectionViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val contentGroupRepository: ContentGroupRepository,
    languageRepository: LanguageRepository
) : ViewModel() {
    /**
     * A stored id of 0 or below counts as no selection, so the dialog opens with no group marked
     * and OK disabled.
     */
    private val selectedContentGroupId = MutableStateFlow(sessionRepository.session.selectedSessionUser?.selectedContentGroupId?.takeIf { it > 0 })
    private val selectedLanguageIds = MutableStateFlow(sessionRepository.session.contentSelectionLanguageIds.toSet())

    /**
     * The four flows feed ContentSelectionUiState's constructor in parameter order.
     * selectedAccountId is read once here, and when it is null the group list stays empty for the
     * life of the view model. Eagerly keeps the value current with no collector, and it starts
     * from the empty default state until every source has emitted.
     */
    val uiState: StateFlow<ContentSelectionUiState> = combine(
        sessionRepository.selectedAccountId?.let { contentGroupRepository.getAccountContentGroupsFlow(it) } ?: flowOf(emptyList()),
        languageRepository.getAllLanguagesFlow(),
        selectedContentGroupId,
        selectedLanguageIds,
        ::ContentSelectionUiState
    ).stateIn(viewModelScope, SharingStarted.Eagerly, ContentSelectionUiState())

    init {
        // Right after sign-in nothing is stored yet, so the choices are fetched first.
        viewModelScope.launch {
            // Languages are fetched only after fetchContentGroups returns, both for the same
            // session users.
            val sessionUsers = sessionRepository.sessionUsers
            contentGroupRepository.fetchContentGroups(sessionUsers)
            languageRepository.fetchLanguages(sessionUsers)
        }
    }

    fun selectContentGroup(contentGroupId: Int) {
        selectedContentGroupId.value = contentGroupId
    }

    fun toggleLanguage(languageId: Int) {
        // Adds the id when it is absent and removes it when present. For example, {1, 3} toggled
        // with 3 gives {1}, and toggled with 2 gives {1, 3, 2}.
        selectedLanguageIds.update { if (languageId in it) it - languageId else it + languageId }
    }

    /** Stores the picked group and languages in the session, then calls onSaved. */
    fun save(onSaved: () -> Unit) {
        // The snapshot is taken before launching, so the saved values are the ones shown at the
        // click. If the selected id matches no loaded group, no group is written, but the
        // languages are still stored and onSaved still runs.
        val state = uiState.value
        viewModelScope.launch {
            state.contentGroups.find { it.id == state.selectedContentGroupId }?.let { sessionRepository.setSelectedContentGroup(it) }
            sessionRepository.setContentSelectionLanguageIds(state.selectedLanguageIds.toList())
            onSaved()
        }
    }
}
