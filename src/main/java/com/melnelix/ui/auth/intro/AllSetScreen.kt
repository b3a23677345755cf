/*
 * The closing first-run page, which says the content is ready; its Let's go button calls onReady.
 */
package com.melnelix.ui.auth.intro

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnelix.ui.common.util.LocalLocalizer

@Composable
fun AllSetScreen(onReady: () -> Unit, modifier: Modifier = Modifier) {
    val localizer = LocalLocalizer.current
    // IntroPage resolves the image name all_set_img into a drawable.
    IntroPage(
        imageName = "all_set_img",
        title = localizer.localize("You're all set"),
        text = localizer.localize("Your content is ready in the library."),
        modifier = modifier,
    ) {
        IntroButton(localizer.localize("Let's go"), onReady)
    }
}
