/*
 * Offline map view model whose progress follows the map offline tasks, while a click posts
 * MapCreator in place of the tasks.
 */
package pl.norririo.treespot.application_settings.viewModels

import android.app.Application
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

/**
 * The offline map: the download goes through the map area screen, which chooses the zoom levels.
 */
class OfflineMapViewModel(private val application: Application, serviceTaskProvider: ServiceTaskProvider) :
    OfflineDataViewModel(application, serviceTaskProvider) {

    /**
     * Still needed so that progressData follows the map tasks.
     */
    override fun getTasks() = serviceTaskProvider.getMapOfflineTasks()

    override fun onDownloadClicked() {
        // Replaces the base Synchronize effect with MapCreator, keeping the same connection check.
        if (!application.checkInternetConnection()) postEffect(OfflineDataViewEffect.NoInternetError)
        else postEffect(OfflineDataViewEffect.MapCreator)
    }
}
