package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

/**
 * What the database panel waits for: nothing, the server's update time, or an update.
 */
enum class LoadingType {
    NONE,
    CHECKING,
    UPDATING
}
