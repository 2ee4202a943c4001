/*
 * Background task that lists every SOUND multimedia from the database and downloads each one
 * missing from the audio folder, taking it from the base URL's media path. Each file goes through
 * downloadFile, so it appears under its final name only when complete, and an interrupted run is
 * resumed by the existence check. Progress is reported after every sound, whether it was
 * downloaded or skipped.
 */
package pl.norririo.framework.guide.backgroundTasks

import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingAudioTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import java.io.File

/**
 * Downloads all sounds into the audio folder as "<multimedia id>.mp3", those not there yet, so
 * places and the audio guide play them offline. Waits for Wi-Fi when the preferences say so (then
 * nothing is downloaded).
 */
class DownloadAudioTask : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_AUDIO_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true,
    needAttachedDatabase = true
) {

    /**
     * Resolved from Koin on first use, not when the task is built.
     */
    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // Off Wi-Fi, with the Wi-Fi-only setting on, the task ends without any progress report.
        if (!synchronizationPreferences.mayDownloadNow()) return

        val sounds = MultimediaRepository().simpleGetAndConvertItems(
            MultimediaSqlBuilder().withType()
                .filterByType { FilterOption.EQ(it, MultimediaType.SOUND.value) }
                .buildSql(false)
        )
        val folder = TreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
        // With 4 sounds the reports carry counts 1/4, 2/4, 3/4 and 4/4; with none, nothing is
        // reported.
        sounds.forEachIndexed { index, sound ->
            val name = "${sound.id}.mp3"
            // A failing download throws out of the loop, so the sounds after it wait for the next
            // run.
            if (!folder.exists(name)) downloadFile(soundUrl(sound.id), File(folder.path, name))
            receiver(downloadingAudioTask.copy(progress = TaskState.calcProgress(index + 1, sounds.size)))
        }
    }

    // As the audio guide plays it
    private fun soundUrl(multimediaId: Int) = "${TreespotApplication.baseUrl}media/get/$multimediaId"
}
