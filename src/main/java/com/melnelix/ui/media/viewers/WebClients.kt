package com.melnelix.ui.media.viewers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

/** Keeps web pages in the WebView; other links (mailto:, tel: ...) go to the app that takes them. */
class MyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.scheme in listOf("http", "https", "file")) return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(view.context, "There are no apps that can show this installed.", Toast.LENGTH_LONG).show()
        }
        return true
    }
}

/** Shows a page's JavaScript alerts as toasts. */
class MyWebChromeClient(private val context: Context) : WebChromeClient() {
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        result.confirm()
        return true
    }
}
