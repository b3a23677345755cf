package com.melnelix.ui.media.viewers

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.media.getFile

/** The image, from its local copy when there is one, else streamed; fitted to the screen. */
@Composable
fun ImageViewer(mediaViewerItem: MediaViewerItem, modifier: Modifier = Modifier) {
    AsyncImage(
        model = getFile(mediaViewerItem) ?: mediaViewerItem.streamingUrl,
        contentDescription = mediaViewerItem.mediaName,
        contentScale = ContentScale.Fit,
        modifier = modifier.fillMaxSize()
    )
}
