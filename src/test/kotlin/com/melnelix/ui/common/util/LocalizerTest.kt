/*
 * Checks, under Robolectric, that a Localizer built from a label map gives the map's text for a
 * string resource whose name is a key and the resource's own text otherwise, and that plain texts
 * come back either mapped or unchanged.
 */
package com.melnelix.ui.common.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melnelix.ui.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalizerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun backendLabelsWinOverResourcesAndTextsFallBack() {
        val localizer = Localizer(mapOf("share_template_default_subject" to "Geteilte Inhalte", "Undo" to "Rückgängig"))

        assertEquals("Geteilte Inhalte", localizer.localizedStringResource(context, R.string.share_template_default_subject))
        // The body template has no entry in the map, so its English resource comes back
        // unformatted, placeholder included.
        assertEquals(
            "Hello,\n\nI would like to share the following content with you:\n\n%1\$s\n\nBest regards",
            localizer.localizedStringResource(context, R.string.share_template_default_body_plaintext)
        )
        assertEquals("Rückgängig", localizer.localize("Undo"))
        assertEquals("Download removed", localizer.localize("Download removed"))
    }
}
