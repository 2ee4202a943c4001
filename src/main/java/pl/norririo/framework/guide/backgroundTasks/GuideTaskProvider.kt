/*
 * Builds the guide module's background tasks into one list when a provider is created, and
 * separately creates the map download task, which needs a Bundle. Several tasks share
 * TreespotDatabaseManager. getCurrentDatabase() is read while the list is built, so those tasks
 * keep the database that was current at that moment.
 */
package pl.norririo.framework.guide.backgroundTasks

import android.os.Bundle
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager

class GuideTaskProvider {

    val tasks: List<BackgroundTask> = listOf(
        DownloadDatabaseTask(
            TreespotTaskConstants.UPDATE_DATABASE_TASK,
            TreespotDatabaseManager
        ),
        DownloadPhotosTask(),
        DownloadPanoramaTask(),
        ExtractGpxFromAssetsTask(),
        ExtractAudioFromAssetsTask(),
        DownloadGpxTask(
            databaseManager = TreespotDatabaseManager,
            database = TreespotDatabaseManager.getCurrentDatabase()
        ),
        PageImageDownloadTask(),
        CreateRouterTask(TreespotDatabaseManager.getCurrentDatabase()),
        CreateNavigationRouterTask(TreespotDatabaseManager.getCurrentDatabase()),
        DownloadAudioTask()
    )

    /**
     * Each call returns a new DownloadMapTask for the given bundle, and that task is not added to
     * tasks.
     */
    fun getDownloadMapTask(bundle: Bundle): DownloadMapTask {
        return DownloadMapTask(bundle)
    }
}
