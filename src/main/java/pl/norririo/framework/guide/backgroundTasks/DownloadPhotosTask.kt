/*
 * Downloads item images, category icons and category markers into the image manager's cache as a
 * background task, sending progress states to the receiver. doExecute checks the Wi-Fi-only
 * preference and the connection before calling downloadPhotos. downloadPhotos loads three lists
 * from the repositories, adds up their sizes, downloads each list in turn and reports one running
 * position across all three. That way progress covers the whole set as a single sequence. The only
 * state shared between steps is lastProgress, a local value captured by the nested reportProgress.
 */
package pl.norririo.framework.guide.backgroundTasks

import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingPhotoTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.repository.CategoryRepository
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.android_utils_library.isConnectedViaWiFi
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

class DownloadPhotosTask : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_PICTURES_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true,
    needAttachedDatabase = true
) {

    /**
     * Resolved lazily through Koin from the application object on first access in doExecute.
     */
    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // If Wi-Fi-only is set and the device is not on Wi-Fi, nothing is downloaded and no state
        // is sent. errorReceiver is not used on any path here.
        if (synchronizationPreferences.synchronizeOverWifiOnly()) {
            if (isConnectedViaWiFi(TreespotApplication.application)) {
                downloadPhotos(receiver)
            }
        } else {
            downloadPhotos(receiver)
        }
    }

    /**
     * The query result is filtered in memory, so only multimedia rows of type IMAGE are
     * downloaded.
     */
    private fun getPhotoList() = MultimediaRepository().simpleGetAndConvertItems(
        MultimediaSqlBuilder().withType().buildSql(false)
    ).filter { it.type == MultimediaType.IMAGE }

    /**
     * Keeps only the categories whose icon flag is true.
     */
    private fun getCategoryList() = CategoryRepository().simpleGetAndConvertItems(
        CategorySqlBuilder().withIcon().buildSql(),
    ).filter { it.icon }

    /**
     * Keeps only the categories whose marker flag is true, in the same way as the icon list.
     */
    private fun getCategoryMarkers() = CategoryRepository().simpleGetAndConvertItems(
        CategorySqlBuilder().withName().withMarker().buildSql(),
    ).filter { it.marker }

    internal suspend fun downloadPhotos(receiver: (TaskState) -> Unit) {
        // -1 means nothing has been reported yet, so the first call to reportProgress always sends
        // a state.
        var lastProgress = -1

        val itemImages = getPhotoList()
        val categoryIcons = getCategoryList()
        val markerIcons = getCategoryMarkers()

        // If all three lists are empty, no loop runs and reportProgress is never called, so the
        // receiver gets no progress at all.
        val allElementsCount = itemImages.size + categoryIcons.size + markerIcons.size
        val imageManager = TreespotApplication.imageManager

        // Reports only when progress moved by at least 4 points, or on the first or the last call
        fun reportProgress(currentPosition: Int) {
            val progress = TaskState.calcProgress(
                currentPosition,
                allElementsCount
            )
            // With lastProgress 10, a progress of 13 is skipped and 14 is sent. The final position
            // is always sent, even after a smaller step, so the last state matches the finished
            // count.
            if (progress - lastProgress >= 4 || lastProgress == -1 || currentPosition == allElementsCount) {
                receiver(
                    downloadingPhotoTask.copy(progress = progress)
                )
                lastProgress = progress
            }
        }

        itemImages.forEachIndexed { index, item ->
            imageManager.downloadToCache(
                UrlProvider.getItemPictureUrl(
                    itemId = item.id,
                    size = TreespotApplication.settings.photoSize
                )
            )
            // index + 1 makes the position count finished downloads, so the last image reports
            // itemImages.size.
            reportProgress(index + 1)
        }
        categoryIcons.forEachIndexed { index, category ->
            imageManager.downloadToCache(
                UrlProvider.getCategoryIconUrl(
                    category.id,
                    size = TreespotApplication.settings.defaultCategoryIconSize
                )
            )
            // Positions count the finished downloads across the three lists, so with 10 images
            // and 3 icons the first marker reports position 14.
            reportProgress(itemImages.size + index + 1)
        }
        // Marker positions carry on after the images and icons, so the last marker reaches
        // allElementsCount and triggers the final report.
        markerIcons.forEachIndexed { index, category ->
            imageManager.downloadToCache(
                UrlProvider.getCategoryMarkerUrl(
                    category.id,
                    size = TreespotApplication.settings.defaultMarkerIconSize
                )
            )
            reportProgress(itemImages.size + categoryIcons.size + index + 1)
        }

    }

}
