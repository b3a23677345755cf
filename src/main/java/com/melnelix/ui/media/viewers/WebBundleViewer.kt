/*
 * Shows a media's web bundle in a WebView and connects the bundle's JavaScript to the app through
 * one bridge. The WebView, the bridge and the file-pick launcher are remembered, so one instance
 * of each serves every recomposition. The bridge is built with the first ui state, and later
 * states reach it through updateState. A file picked for the bundle is uploaded, and the new id is
 * passed to a JavaScript function whose name is stored in preferences.
 */
package com.melnelix.ui.media.viewers

import android.content.ContextWrapper
import android.net.Uri
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.melnelix.adr.utils.getFileFromUri
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.media.MediaViewerViewModel
import com.melnelix.ui.media.getFile
import com.melnelix.ui.media.javascriptInterfaces.ModusEmail
import com.melnelix.ui.media.javascriptInterfaces.ModusWebBundleBridgeInterface
import org.json.JSONObject

/**
 * The web bundle in a WebView, with the bridge its JavaScript calls (as "appInterface" and
 * "AndroidCall"); a file the bundle has the user pick is uploaded and its id handed back.
 */
@Composable
fun WebBundleViewer(
    mediaViewerItem: MediaViewerItem,
    runOnUiThread: (Runnable) -> Unit,
    sendEmail: (ModusEmail) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val viewModel: WebBundleJsViewModel = hiltViewModel()
    val mediaViewerViewModel: MediaViewerViewModel = hiltViewModel()
    // The bridge captures only the first value of this state, so later values reach it only
    // through the effect below.
    val state by viewModel.uiState.collectAsState()
    // Created once, so the bridge, the upload callback and the AndroidView factory all act on the
    // same instance.
    val webView = remember { WebView(context) }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data ?: return@rememberLauncherForActivityResult
        // A cancelled pick (no uri), or a uri that yields no file, ends here and the page is never
        // called back.
        val file = (context as ContextWrapper).getFileFromUri(uri) ?: return@rememberLauncherForActivityResult
        // JSONObject.quote turns the stored name into a JavaScript string literal, so a name
        // onDone and an id 42 give window["onDone"](['42']).
        val methodId = AppPreferencesUtils.getSuccessMethodId(context) ?: ""
        // An unknown guid or MIME type falls back to an empty string.
        mediaViewerViewModel.uploadFile(AppPreferencesUtils.getGuid(context) ?: "", file, context.contentResolver.getType(uri) ?: "") { id ->
            webView.evaluateJavascript("window[${JSONObject.quote(methodId)}](['$id']);", null)
        }
    }
    val bridge = remember {
        // The evaluator posts to runOnUiThread because JavaScript interface calls arrive on a
        // WebView background thread, and the WebView must be driven from the UI thread.
        ModusWebBundleBridgeInterface(
            context,
            { view, js -> runOnUiThread(Runnable { view.evaluateJavascript(js, null) }) },
            viewModel::createLocalItem,
            viewModel::getLocalItem,
            viewModel::insertGenericHttpRequest,
            sendEmail,
            state = state,
            webView = webView,
            mediaId = mediaViewerItem.mediaId,
            launcherPickFileForResult = pickFile
        )
    }
    // Runs on every new state: it pushes the state into the bridge, then refreshes the current
    // user and the access token.
    LaunchedEffect(state) {
        bridge.updateState(state)
        viewModel.updateCurrentUser(context)
        viewModel.updateAccessToken(context)
    }
    AndroidView(
        factory = {
            webView.apply {
                webViewClient = MyWebViewClient()
                webChromeClient = MyWebChromeClient(context)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = true
                // The same bridge is registered under two names, so bundle scripts that use either
                // name reach it.
                addJavascriptInterface(bridge, "appInterface")
                addJavascriptInterface(bridge, "AndroidCall")
                // Loaded once, when the view is created: the local file if getFile finds one,
                // otherwise the streaming link carrying the bearer token.
                loadUrl(
                    getFile(mediaViewerItem)?.let { Uri.fromFile(it).toString() }
                        ?: mediaViewerItem.getStreamingLink(bearerToken = mediaViewerViewModel.bearerToken())
                )
            }
        },
        modifier = modifier.fillMaxSize()
    )
}
