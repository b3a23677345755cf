/*
 * The signed-out start page: a full-screen background image with an IntroPage on top showing the
 * logo and the app name. While isLoading is true, a spinner takes the place of Sign in, so Sign in
 * cannot be tapped until loading ends. Register stays available throughout.
 */
package com.melnelix.ui.auth.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.localizeResource

/** The signed-out start: the app's name and logo over the background, sign in or register. */
@Composable
fun IntroScreen(
    onSignIn: () -> Unit,
    onRegister: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    val localizer = LocalLocalizer.current
    // A Box stacks its children, so the background is drawn first and the page lies over it.
    Box(modifier.fillMaxSize()) {
        // Crop fills the whole screen, cutting off the edges rather than leaving empty bars.
        Image(
            painter = painterResource(localizeResource("auth_background_img")),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        IntroPage(
            imageName = "modus_logo",
            title = localizer.localizedStringResource(LocalContext.current, localizeResource("app_name")),
            text = localizer.localize("All your sales content, online and offline."),
        ) {
            if (isLoading) {
                CircularProgressIndicator(color = AdrTheme.colorScheme.secondaryVariant)
            } else {
                IntroButton(localizer.localize("Sign in"), onSignIn)
            }
            // The spacer stays whether the button or the spinner is shown, so Register does not
            // move.
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = onRegister) {
                Text(localizer.localize("Register"), color = AdrTheme.colorScheme.onBackground)
            }
        }
    }
}
