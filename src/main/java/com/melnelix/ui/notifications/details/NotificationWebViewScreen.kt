/*
 * Shows a notification's url in a WebView under the shared back top bar.
 */
package com.melnelix.ui.notifications.details

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Opens the notification's url inside the app. */
@Composable
fun NotificationWebViewScreen(
    url: String,
    backClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = { NotificationBackTopBar(backClick) }
    ) { padding ->
        AndroidView(
            modifier = Modifier.padding(padding).fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // Without a client, the WebView sends followed links to other apps; this
                    // client keeps them in the view.
                    webViewClient = WebViewClient()
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // The factory runs once per view, so the url is loaded at creation and a later
                    // url value does not reload it.
                    loadUrl(url)
                }
            }
        )
    }
}
