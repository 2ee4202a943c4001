/*
 * Chooses which synchronization service tasks the guide schedules, on top of
 * CoreTreespotServiceTaskProvider built with the given preferences. Offline photos, panoramas and
 * the offline map each contribute one framework-defined task paired with an integer. Quest and
 * audio-guide multimedia contribute none. Database-level tasks come from TreespotTasks, and only
 * for the NORMAL database.
 */
package pl.norririo.treespot.appGuide.moduleConfiguration

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.CoreTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

class GuideServiceTaskProvider(
    synchronizationPreferences: SynchronizationPreferences,
) : CoreTreespotServiceTaskProvider(synchronizationPreferences) {


    override fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> {

        return listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 2)
    }

    /**
     * An empty list means this guide registers no quest multimedia download, and the same holds
     * for audio-guide multimedia below.
     */
    override fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> {
        return emptyList()
    }

    override fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> {
        return emptyList()
    }

    override fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> {
        return listOf(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to 3)
    }

    override fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> {
        return listOf(TreespotTaskConstants.DOWNLOAD_MAP_TASK to 1)
    }

    /**
     * Any database other than TreespotDatabase.NORMAL gets no service tasks at all.
     */
    override fun getServiceTasksForDatabase(database: TreespotDatabase): List<Pair<ServiceTask, Int>> {
        return if (database == TreespotDatabase.NORMAL) {
            TreespotTasks.getTasks()
        } else {
            listOf()
        }

    }

}
