/*
 * Background task that lists every PANORAMA multimedia from the database and downloads each
 * picture missing from the panorama folder, using the XXLARGE picture URL. The existence check by
 * file name makes a rerun fetch only what is missing. downloadFile writes through a temporary
 * file, so no partial picture passes that check. Progress follows each panorama, skipped or not.
 */
package pl.norririo.framework.guide.backgroundTasks

import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingPanoramaTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import java.io.File

/**
 * Downloads the pictures of all panoramas, in the size the panorama screen shows, into the
 * panorama folder as "<multimedia id>.jpg", those not there yet. Waits for Wi-Fi when the
 * preferences say so (then nothing is downloaded).
 */
class DownloadPanoramaTask : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true,
    needAttachedDatabase = true
) {

    /**
     * Resolved from Koin on first access.
     */
    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // When downloads are limited to Wi-Fi and there is no Wi-Fi, the task ends with no
        // progress reported.
        if (!synchronizationPreferences.mayDownloadNow()) return

        val panoramas = MultimediaRepository().simpleGetAndConvertItems(
            MultimediaSqlBuilder().withType()
                .filterByType { FilterOption.EQ(it, MultimediaType.PANORAMA.value) }
                .buildSql(false)
        )
        val folder = TreespotApplication.fileSettings.getFileProvider(FileType.PANORAMA)
        panoramas.forEachIndexed { index, panorama ->
            val name = "${panorama.id}.jpg"
            if (!folder.exists(name)) {
                // An IOException from the download leaves the loop, and the panoramas after it
                // stay missing until a later run.
                downloadFile(UrlProvider.getItemPictureUrl(panorama.id, ImageSize.XXLARGE), File(folder.path, name))
            }
            // For 2 panoramas the counts passed are 1/2 and 2/2; an empty list reports nothing.
            receiver(downloadingPanoramaTask.copy(progress = TaskState.calcProgress(index + 1, panoramas.size)))
        }
    }
}
