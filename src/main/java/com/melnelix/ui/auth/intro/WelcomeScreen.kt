/*
 * The first-run welcome page, built on IntroPage; its Get started button calls onGetStarted.
 */
package com.melnelix.ui.auth.intro

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnelix.ui.common.util.LocalLocalizer

@Composable
fun WelcomeScreen(onGetStarted: () -> Unit, modifier: Modifier = Modifier) {
    val localizer = LocalLocalizer.current
    // The image, title and text are fixed; only the button's action comes from the caller.
    IntroPage(
        imageName = "welcome_img",
        title = localizer.localize("Welcome"),
        text = localizer.localize("Here is a quick look at what you can do with the app."),
        modifier = modifier,
    ) {
        IntroButton(localizer.localize("Get started"), onGetStarted)
    }
}
