package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase

/**
 * The background tasks, with their priorities, that keep each kind of data up to date.
 */
interface ServiceTaskProvider {
    fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>>
    fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>>
    fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>>
    fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>>
    fun getPanoramasTasks(): List<Pair<ServiceTask, Int>>
    fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>>
}
