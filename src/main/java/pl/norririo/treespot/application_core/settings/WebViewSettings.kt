package pl.norririo.treespot.application_core.settings

import pl.norririo.treespot.coretreespotbridge.settings.BaseWebViewSettings

object WebViewSettings : BaseWebViewSettings() {

    override val WEB_VIEW_FONT = "Rubik_regular"
    /**
     * This path points into the app's res/font, so rubik_regular.ttf must exist there.
     */
    override val WEB_VIEW_FONT_PATH = "file:///android_res/font/rubik_regular.ttf"
    /**
     * A CSS size string with its unit, not a number.
     */
    override val WEB_VIEW_FONT_SIZE = "14px"
}
