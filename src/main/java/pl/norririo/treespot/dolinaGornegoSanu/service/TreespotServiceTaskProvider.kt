/*
 * Gathers the service tasks of every app component that offers a task provider into one provider
 * of the framework's interface. Each getter asks all component providers for the same kind of task
 * and merges their lists through collect.
 */
package pl.norririo.treespot.dolinaGornegoSanu.service

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.treespot.dolinaGornegoSanu.App

/**
 * The service tasks of all the app's components together, each task once.
 */
class TreespotServiceTaskProvider(preferences: SynchronizationPreferences) : ServiceTaskProvider {

    /**
     * Built once, at construction, from App.components; a component that returns no provider is
     * skipped.
     */
    private val providers: List<CoreTreespotServiceTaskProvider> = App.components.mapNotNull { it.getServiceTaskProvider(preferences) }

    /**
     * Lists are joined in component order, and distinctBy keeps only the first task seen for each
     * key, so a later component's task with a duplicate key is dropped.
     */
    private fun collect(tasks: (CoreTreespotServiceTaskProvider) -> List<Pair<ServiceTask, Int>>) =
        providers.flatMap(tasks).distinctBy { it.first.key }

    override fun getServiceTasksForDatabase(database: TreespotDatabase) = collect { it.getServiceTasksForDatabase(database) }
    override fun getOfflinePhotoTasks() = collect { it.getOfflinePhotoTasks() }
    override fun getQuestMultimediaTasks() = collect { it.getQuestMultimediaTasks() }
    override fun getAudioGuideMultimediaTasks() = collect { it.getAudioGuideMultimediaTasks() }
    override fun getPanoramasTasks() = collect { it.getPanoramasTasks() }
    override fun getMapOfflineTasks() = collect { it.getMapOfflineTasks() }
}
