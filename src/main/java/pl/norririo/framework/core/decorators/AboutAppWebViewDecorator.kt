package pl.norririo.framework.core.decorators

import android.graphics.Color
import android.view.View
import android.webkit.WebView

/**
 * A transparent page without overscroll, over the screen's own background.
 */
class AboutAppWebViewDecorator : WebViewDecorator {
    override fun decorate(webView: WebView) {
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
