/*
 * LanguageSelectViewModel exposes all languages and the session's selected language id as eagerly
 * started StateFlows. The dialog collects both and draws one radio row per language. A tap writes
 * the id to the session at once and then calls onSettingsChanged. The mark moves because the
 * session flow emits the new id, not through local state, so choosing is saving and there is no OK
 * button.
 */
package com.melnelix.ui.common.components.langaugeselection

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ChoiceRow
import com.melnelix.ui.common.components.dialogs.TitledDialog
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The app's languages and the one selected for the UI. */
@HiltViewModel
class LanguageSelectViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    languageRepository: LanguageRepository
) : ViewModel() {
    val languages = languageRepository.getAllLanguagesFlow().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Seeding from sessionFlow.value lets the first frame mark the current language instead of
     * none.
     */
    val selectedLanguageId = sessionRepository.sessionFlow.map { it.selectedLanguageId }
        .stateIn(viewModelScope, SharingStarted.Eagerly, sessionRepository.sessionFlow.value.selectedLanguageId)

    fun selectLanguage(languageId: Int, onSelected: () -> Unit) {
        viewModelScope.launch {
            // onSelected runs only after setSelectedLanguageId returns, inside viewModelScope. If
            // the view model is cleared first, the callback does not run.
            sessionRepository.setSelectedLanguageId(languageId)
            onSelected()
        }
    }
}

/** Lets the user pick the app's language; onSettingsChanged once it is stored. */
@Composable
fun LanguageSelectDialog(onDismissRequest: () -> Unit, onSettingsChanged: () -> Unit) {
    val viewModel: LanguageSelectViewModel = hiltViewModel()
    val languages by viewModel.languages.collectAsState()
    val selectedLanguageId by viewModel.selectedLanguageId.collectAsState()
    val context = LocalContext.current
    TitledDialog(LocalLocalizer.current.localizedStringResource(context, R.string.profile_language_select_title), onDismissRequest) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            languages.forEach { language ->
                ChoiceRow(language.name, language.id == selectedLanguageId, multiple = false) {
                    // Each tap saves, even when the already selected language is tapped again.
                    viewModel.selectLanguage(language.id, onSettingsChanged)
                }
            }
        }
    }
}
