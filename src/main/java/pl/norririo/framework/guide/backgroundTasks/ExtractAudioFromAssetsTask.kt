package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import java.io.File

/**
 * Puts the sounds that the app carries in its assets folder "audio" ("<multimedia id>.mp3") into
 * the audio folder, where the offline sounds are played from.
 */
class ExtractAudioFromAssetsTask : BackgroundTask(TreespotTaskConstants.EXTRACT_AUDIO_FROM_ASSETS_TASK, show = false) {

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        TreespotApplication.application.assets.copyMissingFiles(
            ASSETS_FOLDER,
            File(TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO).path)
        )
    }

    private companion object {
        const val ASSETS_FOLDER = "audio"
    }
}
