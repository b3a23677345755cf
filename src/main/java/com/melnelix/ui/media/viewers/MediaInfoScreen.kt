/*
 * Shows the details of a media or a VPT on one shared full-screen layout. Each public screen
 * passes its title and a set of InfoEntry rows to InfoScreen. Each row localizes its own label and
 * drops itself when its value is missing.
 */
package com.melnelix.ui.media.viewers

import android.text.format.Formatter
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.ui.Scaffold
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerItem

/** The details of a media: name, description, file, dates and tags. */
@Composable
fun MediaInfoScreen(mediaViewerItem: MediaViewerItem, onClose: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    InfoScreen(mediaViewerItem.mediaName ?: "", onClose, modifier) {
        // Labels go in untranslated and InfoEntry localizes them, so these strings serve as the
        // localization keys.
        InfoEntry("Description", mediaViewerItem.description)
        InfoEntry("File name", mediaViewerItem.fileName)
        // A null length drops the row; otherwise the byte count is formatted as a short size for
        // the device's locale.
        InfoEntry("File size", mediaViewerItem.fileLength?.let { Formatter.formatShortFileSize(context, it) })
        InfoEntry("Created", mediaViewerItem.created)
        InfoEntry("Updated", mediaViewerItem.updated)
        // Tags are joined with the default comma separator; an empty tag list gives a blank
        // string, so the row is dropped.
        InfoEntry("Tags", mediaViewerItem.tags?.joinToString { it.name })
    }
}

/** The details of a VPT: title, author and description. */
@Composable
fun VptInfoScreen(title: String, description: String, author: String, onClose: () -> Unit, modifier: Modifier = Modifier) {
    InfoScreen(title, onClose, modifier) {
        InfoEntry("Author", author)
        InfoEntry("Description", description)
    }
}

@Composable
private fun InfoScreen(title: String, onClose: () -> Unit, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The scaffold's padding is applied before scrolling so content stays clear of the top bar,
    // and the 16 dp padding sits inside the scroll.
    Scaffold(
        modifier = modifier,
        topBar = { AdrTopAppBar(navigationIcon = { CloseIconButton(onClick = onClose) }, title = { Text(title) }) },
        backgroundColor = AdrTheme.colorScheme.background
    ) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), content = content)
    }
}

/** A labelled value; left out when there is no value. */
@Composable
private fun InfoEntry(label: String, value: String?) {
    // Null, empty or whitespace-only values drop the label too.
    if (value.isNullOrBlank()) return
    Text(LocalLocalizer.current.localize(label), style = MaterialTheme.typography.caption, modifier = Modifier.padding(top = 12.dp))
    Text(value, style = MaterialTheme.typography.body1)
}
