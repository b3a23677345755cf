/*
 * Lays out first-run pages as a centred column. The column holds an image that takes the height
 * left over, a title, a text and a button area that the caller fills in. IntroButton is the
 * full-width button those pages put in that area.
 */
package com.melnelix.ui.auth.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.localizeResource

/** A first-run page: the image named in the localizer's resources, a title, a text and its buttons. */
@Composable
internal fun IntroPage(
    imageName: String,
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    buttons: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // weight(1f) gives the image whatever height the title, text and buttons leave, and
        // ContentScale.Fit keeps the whole image visible inside that space.
        Image(
            painter = painterResource(localizeResource(imageName)),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
        Spacer(Modifier.height(24.dp))
        Text(title, style = MaterialTheme.typography.h5, color = AdrTheme.colorScheme.onBackground, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Text(text, style = MaterialTheme.typography.body1, color = AdrTheme.colorScheme.onBackground, textAlign = TextAlign.Center)
        Spacer(Modifier.height(32.dp))
        // The caller's buttons run in this ColumnScope, so they stack below the text and share the
        // column's horizontal centring.
        buttons()
    }
}

@Composable
internal fun IntroButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The button has a fixed 48dp height, the full column width and the secondaryVariant
    // background.
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(backgroundColor = AdrTheme.colorScheme.secondaryVariant),
        modifier = modifier.fillMaxWidth().height(48.dp),
    ) {
        Text(label)
    }
}
