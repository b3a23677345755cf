/*
 * Plays a media in a platform VideoView wrapped in Compose, preferring the local file over the
 * streaming link.
 */
package com.melnelix.ui.media.viewers

import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.media.getFile

/** Plays an audio or video media, local copy first, with the platform's playback controls. */
@Composable
fun MediaPlayer(mediaViewerItem: MediaViewerItem, modifier: Modifier = Modifier) {
    // The source is set only in factory, which runs once per view; onRelease stops playback when
    // the view leaves composition.
    AndroidView(
        factory = { context ->
            VideoView(context).apply {
                setMediaController(MediaController(context).also { it.setAnchorView(this) })
                setVideoURI(getFile(mediaViewerItem)?.let(Uri::fromFile) ?: Uri.parse(mediaViewerItem.streamingUrl))
                // Playback starts as soon as the source is prepared.
                setOnPreparedListener { start() }
            }
        },
        onRelease = VideoView::stopPlayback,
        modifier = modifier.fillMaxSize()
    )
}
