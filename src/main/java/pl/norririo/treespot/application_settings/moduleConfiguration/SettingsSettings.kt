package pl.norririo.treespot.application_settings.moduleConfiguration

/**
 * The zoom levels of the offline map.
 */
object SettingsSettings {
    const val minOfflineMapsZoom = 10
    const val maxOfflineMapsZoom = 15
}
