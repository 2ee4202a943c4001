package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.coretreespotbridge.gpx.GpxFileManager

/**
 * Puts the trips' GPX tracks that the app carries in its assets folder "gpx" ("<trip id>_<time of
 * the trip's last change in ms>.gpx") into the GPX folder, where the GPX router reads them.
 */
class ExtractGpxFromAssetsTask : BackgroundTask(TreespotTaskConstants.EXTRACT_GPX_FROM_ASSETS_TASK, show = false) {

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        TreespotApplication.application.assets.copyMissingFiles(
            ASSETS_FOLDER,
            GpxFileManager(TreespotApplication.application).gpxDirectory
        )
    }

    private companion object {
        const val ASSETS_FOLDER = "gpx"
    }
}
