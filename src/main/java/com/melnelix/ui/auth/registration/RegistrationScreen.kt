/*
 * Shows a fixed IntroPage telling the user that accounts are not made in the app but come from an
 * invitation by the company's administrator. The title and text go through the localizer, and the
 * trailing content lambda is empty.
 */
package com.melnelix.ui.auth.registration

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnelix.ui.auth.intro.IntroPage
import com.melnelix.ui.common.util.LocalLocalizer

/** How to get an account: accounts are given by the company's administrator. */
@Composable
fun RegistrationScreen(modifier: Modifier = Modifier) {
    val localizer = LocalLocalizer.current
    IntroPage(
        imageName = "modus_logo",
        title = localizer.localize("Register"),
        text = localizer.localize(
            "Accounts are created by your company's administrator. Ask them to invite you: you will get an e-mail with your user name and a link to set your password.",
        ),
        modifier = modifier,
    ) {}
}
