/*
 * Read-only page for a CollectionViewer snapshot: the name as title and heading, the description
 * if any, a row naming the collection's kind and a row with its media count. It reads the snapshot
 * passed in rather than live state, so it doesn't follow later changes to the collection.
 */
package com.melnelix.ui.collections.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.collections.util.CollectionViewer
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.LocalLocalizer

/** What a collection is: name, description, whether it is shared and how many medias it holds. */
@Composable
fun CollectionInfoScreen(
    collection: CollectionViewer,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(painterResource(R.drawable.ic_arrow_left), null) }
                },
                title = { Text(collection.name) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            Text(collection.name, style = MaterialTheme.typography.h3, modifier = Modifier.padding(16.dp))
            // An empty description shows no text at all.
            if (collection.description.isNotEmpty()) {
                Text(collection.description, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // Reuses the list section titles as the kind label; the row has no onClick, so it
            // can't be tapped.
            ListRow(
                localizer.localizedStringResource(
                    context,
                    if (collection.isShared) R.string.collections_list_title_shared else R.string.collections_list_title_local
                ),
                icon = R.drawable.ic_collections
            )
            // The count comes before a single localized word, so 3 medias read "3 Media", and the
            // same word is used for every count.
            ListRow("${collection.mediaCount} ${localizer.localize("Media")}", icon = R.drawable.ic_asset_document)
        }
    }
}
