package pl.norririo.treespot.coretreespotbridge.settings

/**
 * The font of the app's web pages: its CSS name, its file and its CSS size.
 */
abstract class BaseWebViewSettings {
    abstract val WEB_VIEW_FONT: String
    abstract val WEB_VIEW_FONT_PATH: String
    abstract val WEB_VIEW_FONT_SIZE: String
}
