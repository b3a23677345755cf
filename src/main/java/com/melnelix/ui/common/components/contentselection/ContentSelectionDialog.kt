/*
 * Shows the content groups as single-choice rows and the languages as multiple-choice rows, all
 * drawn from ContentSelectionViewModel's uiState. Each tap goes to the view model, which changes
 * its selection flows, and the new state redraws the rows. OK stays disabled until a group is
 * picked and passes onSettingsChanged to save, which calls it only after the session is written.
 * Cancel only dismisses, so the stored settings stay as they were.
 */
package com.melnelix.ui.common.components.contentselection

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.ChoiceRow
import com.melnelix.ui.common.components.dialogs.DialogButtons
import com.melnelix.ui.common.components.dialogs.TitledDialog
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel

/** Lets the user choose the content group and the content languages to sync; onSettingsChanged once stored. */
@Composable
fun ContentSelectionDialog(
    onDismissRequest: () -> Unit,
    onSettingsChanged: () -> Unit,
    modifier: Modifier = Modifier
) {
    val viewModel: ContentSelectionViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    TitledDialog(localizer.localizedStringResource(context, R.string.profile_choose_content_title), onDismissRequest, modifier) {
        // weight(1f, fill = false) inside TitledDialog's ColumnScope gives the list only the
        // height left after the title and buttons. A long list then scrolls while DialogButtons
        // stays on screen, and a short list keeps its natural height.
        Column(modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
            Text(localizer.localizedStringResource(context, R.string.current_group_label), style = MaterialTheme.typography.subtitle2)
            // At most one group row shows as selected, the one whose id equals
            // selectedContentGroupId. While that id is null, no row is marked.
            state.contentGroups.forEach { group ->
                ChoiceRow(group.name, group.id == state.selectedContentGroupId, multiple = false) { viewModel.selectContentGroup(group.id) }
            }
            Text(localizer.localizedStringResource(context, R.string.language_selection_label), style = MaterialTheme.typography.subtitle2)
            state.languages.forEach { language ->
                ChoiceRow(language.name, language.id in state.selectedLanguageIds, multiple = true) { viewModel.toggleLanguage(language.id) }
            }
        }
        DialogButtons {
            TextButton(onClick = onDismissRequest) { Text(localizer.localize("Cancel")) }
            // save reads uiState.value at the moment of the click, so the group and languages
            // shown then are what gets stored.
            Button(enabled = state.selectedContentGroupId != null, onClick = { viewModel.save(onSettingsChanged) }) {
                Text(localizer.localize("OK"))
            }
        }
    }
}
