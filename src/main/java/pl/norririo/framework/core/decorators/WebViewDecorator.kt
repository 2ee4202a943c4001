package pl.norririo.framework.core.decorators

import android.webkit.WebView

/**
 * Styles the web view of a web-view screen.
 */
interface WebViewDecorator {
    fun decorate(webView: WebView)
}
