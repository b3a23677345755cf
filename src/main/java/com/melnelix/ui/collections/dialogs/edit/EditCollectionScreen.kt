/*
 * One form both creates and edits a collection, and isNew chooses between the two. In edit mode
 * the fields start empty and are filled once the collection appears among the view model's local
 * collections, so a shared or unknown id never fills them. Saving trims both fields, waits for the
 * repository call and then closes through onCloseClick. The delete button is shown only in edit
 * mode.
 */
package com.melnelix.ui.collections.dialogs.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnelix.ui.collections.CollectionsUiRootViewModel
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Creates a collection (createNew or no collectionId) or renames/deletes the collection
 * collectionId; closes when done. [onCloseClick] defaults to [onClose].
 */
@Composable
fun EditCollectionScreen(
    collectionId: UUID?,
    createNew: Boolean,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onCloseClick: () -> Unit = onClose,
) {
    val model: CollectionsUiRootViewModel = hiltViewModel()
    val state by model.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    // createNew wins: with createNew true and an id given, the form still creates a new collection
    // and ignores the id.
    val isNew = createNew || collectionId == null
    // Only local collections are searched, and a null id finds nothing.
    val collection = state.localCollections.find { it.id == collectionId }
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // Fills the fields once the edited collection has loaded
    LaunchedEffect(collection?.id) {
        // The effect is keyed on the id rather than the collection, so later emissions of the same
        // collection don't overwrite what the user has typed.
        if (collection != null) {
            name = collection.name
            description = collection.description
        }
    }
    // Picks the create-mode or edit-mode string resource by isNew.
    fun label(create: Int, edit: Int) = localizer.localizedStringResource(context, if (isNew) create else edit)
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = { CloseIconButton(onClick = onCloseClick) },
                title = { Text(label(R.string.edit_collection_title_create_mode, R.string.edit_collection_title_edit_mode)) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp)) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text(localizer.localizedStringResource(context, R.string.collection_name_label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text(localizer.localize("Description")) },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
            )
            // The button is enabled only for a non-blank name, so a name of only spaces keeps it
            // disabled.
            Button(
                enabled = name.isNotBlank(),
                onClick = {
                    scope.launch {
                        // When isNew is false, collectionId is non-null, which the !! relies on.
                        // createCollection's result, null when no user is selected, is ignored and
                        // the screen closes either way.
                        if (isNew) model.createCollection(name.trim(), description.trim())
                        else model.updateCollection(collectionId!!, name.trim(), description.trim())
                        onCloseClick()
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(label(R.string.edit_collection_submit_button_create_mode, R.string.edit_collection_submit_button_edit_mode))
            }
            if (!isNew) {
                TextButton(
                    onClick = {
                        scope.launch {
                            // Deletion runs at once with no confirmation step, and the screen
                            // closes only after it returns.
                            model.deleteCollection(collectionId!!)
                            onCloseClick()
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(localizer.localizedStringResource(context, R.string.collection_delete_label))
                }
            }
        }
    }
}
