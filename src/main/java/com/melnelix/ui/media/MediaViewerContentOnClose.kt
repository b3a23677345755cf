/*
 * Wraps a close callback as a function object that forwards each call.
 */
package com.melnelix.ui.media

private class MediaViewerContentOnClose(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
