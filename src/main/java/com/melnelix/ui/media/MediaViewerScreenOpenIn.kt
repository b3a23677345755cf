/*
 * Binds one media item to an open-in callback, so calling the object with no arguments passes that
 * item.
 */
package com.melnelix.ui.media

import com.melnelix.ui.common.util.MediaViewerItem

private class MediaViewerScreenOpenIn (
    private val onOpenInMedia: (mediaViewerItem: MediaViewerItem) -> Unit,
    private val mediaViewerItem: MediaViewerItem
): () -> Unit {
    override fun invoke() {
        onOpenInMedia(mediaViewerItem)
    }
}
