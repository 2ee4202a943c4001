/*
 * Gives the core provider this app's task lists, each a list of ServiceTask and Int pairs. Photos,
 * audio and offline maps each get one download task. Quest multimedia and panoramas get empty
 * lists, so no tasks are queued for them. Database tasks come from AudioGuideTasks.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * The preferences go straight to the superclass; this class keeps no state of its own.
 */
class AudioGuideServiceTaskProvider(
    synchronizationPreferences: SynchronizationPreferences
) : CoreTreespotServiceTaskProvider(synchronizationPreferences) {

    override fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 2
    )

    override fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> = listOf()

    override fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_AUDIO_TASK to 3
    )

    override fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> = listOf()

    override fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> = listOf(
        TreespotTaskConstants.DOWNLOAD_MAP_TASK to 1
    )

    /**
     * The database argument is not read, so the result is always AudioGuideTasks' fixed list.
     */
    override fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>> {
        return AudioGuideTasks.getTasks()
    }

}
