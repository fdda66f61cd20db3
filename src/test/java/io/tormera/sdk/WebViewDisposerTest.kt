/*
 * Checks that WebViewDisposer pauses the WebView held by a WebViewState without destroying it, and
 * that it copes with a state holding no WebView.
 */
package io.tormera.sdk

import android.webkit.WebView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewDisposerTest {
    @Test
    fun disposePausesTheWebViewAndSkipsAMissingOne() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        WebViewDisposer(WebViewState(webView)).dispose()
        assertTrue(shadowOf(webView).wasOnPauseCalled())
        // Disposal is expected to stop at pausing, so destroy must not have been called.
        assertFalse(shadowOf(webView).wasDestroyCalled())

        // There is no assertion here: the test passes as long as this call returns without
        // throwing.
        WebViewDisposer(WebViewState(null)).dispose()
    }
}
