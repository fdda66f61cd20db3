package io.tormera.sdk

import android.webkit.WebView

/** The ad's WebView, when it has one. */
class WebViewState(@JvmField var webView: WebView?)
