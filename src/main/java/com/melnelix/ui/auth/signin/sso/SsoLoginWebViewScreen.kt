/*
 * Shows an identity provider's login page in a WebView with JavaScript and DOM storage turned on,
 * and watches each navigation the page makes. When the page moves to a URL that starts with
 * urlStartsWith, that URL goes to onLoginSuccess and the WebView does not load it. Every other URL
 * loads normally.
 */
package com.melnelix.ui.auth.signin.sso

import android.annotation.SuppressLint
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.util.LocalLocalizer

/** The identity provider's sign-in page; the link it redirects to that starts with urlStartsWith goes to onLoginSuccess. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SsoLoginWebViewScreen(
    urlStartsWith: String,
    ssoUrl: String,
    onBack: () -> Unit,
    onLoginSuccess: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The client is built only once, in the factory; rememberUpdatedState lets it call the newest
    // onLoginSuccess after recompositions.
    val currentOnLoginSuccess by rememberUpdatedState(onLoginSuccess)
    Column(modifier.fillMaxSize()) {
        AdrTopAppBar(
            navigationIcon = { CloseIconButton(onClick = onBack) },
            title = { Text(LocalLocalizer.current.localize("Sign in")) },
        )
        // The factory runs when the view is first created, so ssoUrl and urlStartsWith are taken
        // from that composition; later changes to them do not reach the WebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                            val url = request.url.toString()
                            // Returning false lets the WebView load the page itself. Returning
                            // true below stops the load after the URL has been handed over.
                            if (!url.startsWith(urlStartsWith)) return false
                            currentOnLoginSuccess(url)
                            return true
                        }
                    }
                    loadUrl(ssoUrl)
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
    }
}
