/*
 * Offline data view model whose download and progress tracking cover the provider's offline photo
 * tasks.
 */
package pl.norririo.treespot.application_settings.viewModels

import android.app.Application
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

class OfflinePhotosViewModel(application: Application, serviceTaskProvider: ServiceTaskProvider) :
    OfflineDataViewModel(application, serviceTaskProvider) {
    override fun getTasks() = serviceTaskProvider.getOfflinePhotoTasks()
}
