/*
 * Shows the coaching or micro-learning page in a WebView under a top bar with a drawer button. The
 * coaching url comes from preferences. The micro-learning url comes from the view model, falling
 * back to the stored url while the view model's value is null. A null or empty url shows a
 * localized notice instead of the web view.
 */
package com.melnelix.ui.microlearning

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.library.components.MenuIconButton
import com.melnelix.ui.library.components.localizedString

/**
 * The micro-learning page (the account's web bundle, or the discovery link with embedded learning), or
 * with isCoaching the coaching page, of the account in a web view.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun MicroLearningScreen(
    isCoaching: Boolean = false,
    onOpenNavigationDrawer: () -> Unit,
) {
    val context = LocalContext.current
    val webBundleUrl by hiltViewModel<MicroLearningViewModel>().webBundleUrl.collectAsState()
    // Recomputed only when isCoaching or webBundleUrl changes. Example: with isCoaching false and
    // webBundleUrl still null, getMicrolearningUrl's value is used; once the view model emits a
    // url, that url replaces it.
    val url = remember(isCoaching, webBundleUrl) {
        if (isCoaching) AppPreferencesUtils.getCoachingUrl(context) else webBundleUrl ?: AppPreferencesUtils.getMicrolearningUrl(context)
    }
    Scaffold(
        topBar = {
            AdrTopAppBar(
                navigationIcon = { MenuIconButton(onOpenNavigationDrawer) },
                title = { Text(localizedString(if (isCoaching) R.string.drawer_action_micro_coaching else R.string.drawer_action_micro_learning)) },
            )
        },
    ) { padding ->
        if (url.isNullOrEmpty()) {
            // The scaffold padding keeps the notice below the top bar, and the extra 16 dp insets
            // it.
            Text(LocalLocalizer.current.localize("This page is not available."), Modifier.padding(padding).padding(16.dp))
        } else {
            // The factory runs when the web view enters composition, so it loads the url current
            // at that moment.
            AndroidView(
                factory = {
                    WebView(it).apply {
                        // JavaScript and DOM storage are switched on for pages that need scripts
                        // and web storage.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        // A plain WebViewClient keeps followed links inside this view instead of
                        // handing them to another app.
                        webViewClient = WebViewClient()
                        loadUrl(url)
                    }
                },
                modifier = Modifier.padding(padding).fillMaxSize(),
            )
        }
    }
}
