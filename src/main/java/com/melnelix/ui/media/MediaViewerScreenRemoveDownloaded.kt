/*
 * Binds one media item to a callback that takes a list, passing a one-element list on each call.
 */
package com.melnelix.ui.media

import com.melnelix.ui.common.util.MediaViewerItem

private class MediaViewerScreenRemoveDownloaded (
    private val onRemoveDownloadedMedias: (List<MediaViewerItem>) -> Unit,
    private val mediaViewerItem: MediaViewerItem
): () -> Unit {
    override fun invoke() {
        onRemoveDownloadedMedias(listOf(mediaViewerItem))
    }
}
