/*
 * Adds padding equal to the navigation-bar window insets to a modifier, only on the start, end and
 * bottom sides enabled at construction.
 */
package com.melnelix.adr.ui.app.drawer

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

class NavigationDrawerNavigationBarsPadding(
    private val start: Boolean, private val end: Boolean, private val bottom: Boolean
) {
    /**
     * Reads LocalWindowInsets.current and remembers the padding values, so it can only run during
     * composition.
     */
    @Composable
    fun invoke(modifier: Modifier): Modifier {
        return modifier.padding(
            rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.navigationBars,
                applyStart = start,
                applyEnd = end,
                applyBottom = bottom
            ))

    }
}
