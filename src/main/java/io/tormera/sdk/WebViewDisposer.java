/*
 * Pauses the WebView held in a shared WebViewState when a Compose disposable effect is disposed.
 */
package io.tormera.sdk;

import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;

public final class WebViewDisposer implements DisposableEffectResult {
    public final WebViewState state;

    public WebViewDisposer(WebViewState state) {
        this.state = state;
    }

    @Override
    public void dispose() {
        WebView webView = this.state.webView;
        // Does nothing when the state holds no WebView.
        if (webView != null) {
            webView.onPause();
        }
    }
}
