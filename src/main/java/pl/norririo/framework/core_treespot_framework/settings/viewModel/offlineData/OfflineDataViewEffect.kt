/*
 * One-time requests to the offline data view: Synchronize carries service tasks with their
 * priorities; the two objects carry no data.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

import pl.norririo.framework.core.taskSystem.ServiceTask

sealed class OfflineDataViewEffect {
    class Synchronize(val tasks: List<Pair<ServiceTask, Int>>) : OfflineDataViewEffect()
    object NoInternetError : OfflineDataViewEffect()
    object MapCreator : OfflineDataViewEffect()
}
