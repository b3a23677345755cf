/*
 * Shows a web page in a full-screen Android WebView below a back-arrow app bar, and links a
 * JavaScript bridge between the page and the app. A Hilt view model holds the user and
 * access-token state, which is collected as Compose state. One bridge object, built once, receives
 * every new state. The WebView is either the caller's instance or a fresh one. It is configured
 * and pointed at the URL only when the AndroidView factory runs.
 */
package com.melnelix.ui.dsr.view

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.dsr.R
import com.melnelix.ui.media.javascriptInterfaces.ModusWebBundleBridgeInterface
import com.melnelix.ui.media.viewers.MyWebChromeClient
import com.melnelix.ui.media.viewers.MyWebViewClient
import com.melnelix.ui.media.viewers.WebBundleJsViewModel
import com.melnelix.ui.media.viewers.WebBundleState

/**
 * When view is null a new WebView is built from the AndroidView context. runOnUiThread lets the
 * bridge send JavaScript back to the page from any thread.
 */
@Composable
fun DigitalSalesRoomViewScreen(
    launcherPickFileForResult: ActivityResultLauncher<Intent>,
    view: WebView?,
    url: String,
    onBackClick: () -> Unit,
    runOnUiThread: (Runnable) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val viewModel = hiltViewModel<WebBundleJsViewModel>()
    // Each new value from uiState recomposes the screen and restarts the LaunchedEffect below.
    val state: WebBundleState by viewModel.uiState.collectAsState()

    // SideEffect runs after every successful composition, so the user and token are refreshed on
    // each recomposition, not just once.
    SideEffect {
        viewModel.updateCurrentUser(context)
        viewModel.updateAccessToken(context)
    }
    // remember has no keys, so the bridge keeps the state it had at first composition. Only
    // updateState keeps it current. Its other callbacks do nothing or return null.
    val jsInterface = remember {
        ModusWebBundleBridgeInterface(
            context,
            { webView, jsString ->
                // you may need the runOnUiThread for non-main thread JS methods
                runOnUiThread(Runnable { webView.evaluateJavascript(jsString, null) })
            },
            {}, { _, _ -> null }, { _, _, _ -> }, {},
            state = state,
            mediaId = -1,
            launcherPickFileForResult = launcherPickFileForResult
        )
    }
    // The user arrives after the first composition: the bridge follows the state.
    LaunchedEffect(state) { jsInterface.updateState(state) }

    Scaffold(
        topBar = {
            DigitalSalesRoomAppBar(
                onNavigationClick = onBackClick
            )
        },
        content = { padding ->
            ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
                // The insets modifiers keep the page clear of the status bar, the navigation bar
                // and the keyboard. The factory runs once per view creation, and there is no
                // update block, so a later url change does not reload the page.
                AndroidView(
                    modifier = Modifier
                        .statusBarsPadding()
                        .navigationBarsWithImePadding()
                        .fillMaxSize(),
                    factory = { ctx ->
                        val stView = (view ?: WebView(ctx)).also {
                            // The clients are set even on a caller-supplied WebView, so any
                            // clients it had before are replaced.
                            it.webViewClient = MyWebViewClient()
                            it.webChromeClient = MyWebChromeClient(context)
                            it.settings.apply {
                                javaScriptEnabled = true
                                // File access and file-URL cross-origin access stay off while
                                // JavaScript and DOM storage are on.
                                allowFileAccess = false
                                allowFileAccessFromFileURLs = false
                                allowUniversalAccessFromFileURLs = false
                                domStorageEnabled = true
                            }
                        }
                        jsInterface.updateWebview(stView)
                        stView.addJavascriptInterface(jsInterface, "appInterface")
                        stView.addJavascriptInterface(jsInterface, "AndroidCall")
                        stView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        WebView.setWebContentsDebuggingEnabled(
                            (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        )
                        stView.apply {
                            // The bridge is now registered under two JavaScript names. Remote
                            // debugging follows the app's debuggable flag. Compatibility mode lets
                            // a secure page load some insecure subresources.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.mixedContentMode =
                                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            // Loading comes last, so the clients, bridge and settings are all in
                            // place before the first request.
                            loadUrl(url)
                        }
                    }
                )
            }
        }
    )
}

/**
 * Builds a black top bar with a fixed title and no actions. Its navigation icon calls
 * onNavigationClick.
 */
@Composable
private fun DigitalSalesRoomAppBar(
    onNavigationClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AdrTopAppBar(
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onNavigationClick) {
                Icon(
                    imageVector = Icons.Rounded.ArrowBack,
                    contentDescription = stringResource(R.string.back)
                )
            }
        },
        title = {
            Text(text = "DSR Local View")
        },
        actions = {

        },
        backgroundColor = Color.Black
    )
}
