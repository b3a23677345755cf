/*
 * A function object that pops the top destination off the media viewer's dialog navigation
 * controller each time it is called.
 */
package com.melnelix.ui.media

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.pop

private class MediaViewerScreenPopDialog(
    private val dialogController: NavController<MediaViewerDialogRouting>
): () -> Unit {
    override fun invoke() {
        dialogController.pop()
    }
}
