/*
 * The database panel's whole screen state, replaced by copies; the defaults show a check in
 * progress.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

data class SettingsViewState(
    val loadingType: LoadingType = LoadingType.CHECKING,
    val showError: Boolean = false,
    val errorMessage: String? = null,
    val isDatabaseUpToDate: Boolean = false,
    val lastUpdateTime: Long = 0L
)
