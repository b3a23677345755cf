/*
 * Composable callable that draws the given page's title in bold.
 */
package com.melnelix.ui.profile

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class UserHeaderTitleText(val page: ProfilePage) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Apart from the bold weight, the text keeps its default style.
        Text(
            text = page.title,
            fontWeight = FontWeight.Bold,
        )
    }
}
