/*
 * Shows a screen that hosts an Android WebView loading a given URL beneath a black top bar. The
 * screen passes its two callbacks to the private app bar: the close icon triggers parent
 * navigation and the info icon triggers the info callback. Navigation-bar insets are applied as
 * padding on the whole scaffold.
 */
package com.melnelix.ui.category.view

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melnelix.ui.common.components.AdrTopAppBar

/**
 * The WebView opens publicUrl when its factory runs. No update block is passed, so later
 * recompositions never call loadUrl again.
 */
@Composable
fun VptOnlineScreen(
    publicUrl: String,
    onNavigateToParent: () -> Unit,
    onViewInfo: () -> Unit,
    modifier: Modifier = Modifier,
) = Scaffold(
    modifier = modifier.navigationBarsPadding(),
    topBar = { VptOnlineAppBar(onNavigateToParent, onViewInfo) },
) {
    // The factory lambda is remembered with publicUrl as its key. The same lambda instance is
    // reused across recompositions until the URL changes.
    AndroidView(
        factory = remember(publicUrl) {
            { context: Context -> WebView(context).apply { loadUrl(publicUrl) } }
        },
    )
}

/**
 * Places close in the navigation slot and info in the actions slot, with a fixed title.
 */
@Composable
private fun VptOnlineAppBar(
    onNavigationClick: () -> Unit,
    onViewInfo: () -> Unit,
    modifier: Modifier = Modifier,
) = AdrTopAppBar(
    modifier = modifier,
    navigationIcon = {
        IconButton(
            onClick = onNavigationClick,
            content = {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                )
            },
        )
    },
    title = {
        Text(
            text = "Vpt Online",
            style = MaterialTheme.typography.h6,
        )
    },
    actions = {
        IconButton(
            onClick = { onViewInfo() },
            modifier = Modifier.padding(horizontal = 8.dp),
            content = { Icon(imageVector = Icons.Default.Info, contentDescription = null) },
        )
    },
    backgroundColor = Color.Black,
)
