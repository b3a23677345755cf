/*
 * Lists the selected group's local collections from the shared collections view model; shared
 * collections are never offered. Tapping one adds all mediaIds to it and then calls onDone. The
 * create row appears only when onClickNewCollection is given. The addition runs in the
 * composition's coroutine scope, so leaving the screen before it finishes cancels both the
 * addition and onDone.
 */
package com.melnelix.ui.collections.dialogs.addto

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.ui.collections.CollectionsUiRootViewModel
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import kotlinx.coroutines.launch

/**
 * Picks one of the user's collections to add the medias to, or (when [onClickNewCollection] is
 * given) starts a new collection. [onDone] follows an addition; both close callbacks default to
 * [onClose].
 */
@Composable
fun AddToCollectionScreen(
    mediaIds: List<Int>,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onClickNewCollection: (() -> Unit)? = null,
    onCloseClick: () -> Unit = onClose,
    onDone: () -> Unit = onClose,
) {
    val model: CollectionsUiRootViewModel = hiltViewModel()
    val state by model.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = { CloseIconButton(onClick = onCloseClick) },
                title = { Text(localizer.localizedStringResource(context, R.string.add_to_collection_button)) }
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            if (onClickNewCollection != null) {
                item {
                    ListRow(
                        localizer.localizedStringResource(context, R.string.collection_create_new),
                        icon = R.drawable.ic_add,
                        bold = true,
                        onClick = onClickNewCollection
                    )
                }
            }
            // With no local collections only the create row remains, or nothing at all when
            // onClickNewCollection is null.
            items(state.localCollections, key = { it.id }) { collection ->
                ListRow(collection.name, subtitle = collection.description, icon = R.drawable.ic_collections, onClick = {
                    scope.launch {
                        // onDone runs only after this call returns, so an exception here skips it;
                        // each tap launches another addition.
                        model.addMediasToCollection(collection.id, mediaIds)
                        onDone()
                    }
                })
            }
        }
    }
}
