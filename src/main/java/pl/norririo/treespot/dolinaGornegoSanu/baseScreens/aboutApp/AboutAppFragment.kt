/*
 * Shows the about-app screen: a web view set up by WebViewBaseFragment with the
 * AboutAppWebViewDecorator, plus an optional version label taken from the fragment arguments.
 * onViewCreated runs the base setup first, then shows or hides the version label and gives the web
 * view a transparent background with no overscroll effect.
 */
package pl.norririo.treespot.dolinaGornegoSanu.baseScreens.aboutApp

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.isVisible

import pl.norririo.framework.core.decorators.AboutAppWebViewDecorator
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.version
import pl.norririo.framework.guide.defaultScreenImplementation.webViewScreen.WebViewBaseFragment
import pl.norririo.treespot.dolinaGornegoSanu.R

class AboutAppFragment: WebViewBaseFragment() {

    override val webViewResourceId: Int = R.id.application_about_app_container_webview_fragment

    override val defaultDecorator: WebViewDecorator = AboutAppWebViewDecorator()

    override val layoutId = R.layout.about_app_fragment_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val version = arguments?.version
        // A missing arguments bundle, a null version and an empty version all hide the label; a
        // version such as "1.2" shows the application_version string followed by a space and
        // "1.2".
        if (!version.isNullOrEmpty()) {
            val versionText = getString(R.string.application_version) + " " + version
            view.findViewById<TextView>(R.id.app_version)?.isVisible = true
            view.findViewById<TextView>(R.id.app_version)?.text = versionText
        } else {
            view.findViewById<TextView>(R.id.app_version)?.isVisible = false
        }
        requireView().findViewById<WebView>(R.id.app_web_view).apply {
            // With a transparent background, whatever the layout draws behind the web view shows
            // through.
            setBackgroundColor(Color.TRANSPARENT)
        }
        requireView().findViewById<WebView>(R.id.app_web_view).overScrollMode =
            View.OVER_SCROLL_NEVER
    }

    /**
     * Resolved on first access, so the fragment must be attached to a context by then or getString
     * throws.
     */
    val title by lazy { getString(R.string.about_application) }
}
