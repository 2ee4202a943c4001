package pl.norririo.framework.guide.defaultScreenImplementation.webViewScreen

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.StringRes
import androidx.core.view.children
import androidx.fragment.app.Fragment
import pl.norririo.framework.core.decorators.AboutAppWebViewDecorator
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.guide.R
import pl.norririo.framework.guide.extensions.getSlug

/**
 * A screen with one web page, the one that the "slug" argument names: "app-info" (about the app)
 * or "privacy-policy", written from the app's texts in the font and size of the app's web view
 * settings. The page goes into the web view found at webViewResourceId (that view or the first web
 * view inside it), which the decorator styles first.
 */
open class WebViewBaseFragment : Fragment() {

    open val layoutId: Int = R.layout.fragment_web_view

    open val webViewResourceId: Int = R.id.web_view_container

    open val defaultDecorator: WebViewDecorator = AboutAppWebViewDecorator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = findWebView(view.findViewById(webViewResourceId)) ?: return
        defaultDecorator.decorate(webView)
        webView.loadDataWithBaseURL(BASE_URL, pageHtml(arguments?.getSlug()), "text/html", "UTF-8", null)
    }

    private fun findWebView(view: View?): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> view.children.mapNotNull(::findWebView).firstOrNull()
        else -> null
    }

    /**
     * An unknown slug gives an empty page.
     */
    private fun pageHtml(slug: String?): String {
        val body = when (slug) {
            APP_INFO_SLUG -> page(R.string.about_application, R.string.about_application_text)
            PRIVACY_POLICY_SLUG -> page(R.string.policy_privacy, R.string.policy_privacy_text)
            else -> ""
        }
        val settings = TreespotApplication.settings.webViewSettings
        return "<html><head><meta charset=\"utf-8\"><style>" +
            "@font-face { font-family: '${settings.WEB_VIEW_FONT}'; src: url('${settings.WEB_VIEW_FONT_PATH}'); } " +
            "body { font-family: '${settings.WEB_VIEW_FONT}'; font-size: ${settings.WEB_VIEW_FONT_SIZE}; }" +
            "</style></head><body>$body</body></html>"
    }

    private fun page(@StringRes title: Int, @StringRes text: Int): String =
        "<h1>${TextUtils.htmlEncode(getString(title))}</h1><p>${TextUtils.htmlEncode(getString(text))}</p>"

    companion object {
        const val APP_INFO_SLUG = "app-info"
        const val PRIVACY_POLICY_SLUG = "privacy-policy"

        // The font's file:///android_res/ path is read from there
        private const val BASE_URL = "file:///android_res/"
    }
}
