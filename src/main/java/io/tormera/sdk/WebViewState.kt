package io.tormera.sdk

import android.webkit.WebView

/** The ad's WebView, when it has one, and its helper. */
class WebViewState(@JvmField var webView: WebView?) {
    @JvmField
    val webViewHelper = WebViewHelper()
}

class WebViewHelper
