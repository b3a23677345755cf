package com.melnelix.ui.profile

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Same as UserHeaderTitleText2: the page's title in bold, read on each composition.
 */
class UserHeaderTitleText4(val collectionListPage: ProfilePage) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Text(
            text = collectionListPage.title,
            fontWeight = FontWeight.Bold,
        )
    }
}
