/*
 * Background task that reads all ARTICLE items, then runs one IMAGE multimedia query per article
 * and flattens the results into one list. Each image's MEDIUM picture URL goes to the image
 * manager's cache download, with no check here for images already cached. Progress counts images
 * across all articles.
 */
package pl.norririo.framework.guide.backgroundTasks

import org.koin.android.ext.android.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.backgroundTask.downloadingPageImagesTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.guide.converters.ItemConverter
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * Downloads into the image cache the pictures of the article pages, in the size the pages show
 * them. Waits for Wi-Fi when the preferences say so (then nothing is downloaded).
 */
class PageImageDownloadTask : BackgroundTask(
    TreespotTaskConstants.DOWNLOAD_PAGE_IMAGES_TASK,
    synchronizeOnUnMeteredOnly = true,
    synchronizeOnMeteredOnly = true,
    needAttachedDatabase = true
) {

    /**
     * Looked up from Koin on first use.
     */
    private val synchronizationPreferences by TreespotApplication.application.inject<SynchronizationPreferences>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // Ends before any query when downloads must wait for Wi-Fi.
        if (!synchronizationPreferences.mayDownloadNow()) return

        // With 2 articles holding 3 and 1 images, the list has 4 entries and progress runs from
        // 1/4 to 4/4.
        val images = ItemRepository(ItemConverter())
            .simpleGetAndConvertItems(ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.ARTICLE) }.buildSql())
            .map { article ->
                MultimediaRepository().simpleLoadMultimedias(
                    article.id,
                    MultimediaSqlBuilder().withType().filterByType { FilterOption.EQ(it, MultimediaType.IMAGE.value) }
                )
            }
            .flatten()
        // An empty list, as when there are no articles, reports no progress.
        images.forEachIndexed { index, image ->
            TreespotApplication.imageManager.downloadToCache(UrlProvider.getItemPictureUrl(image.id, ImageSize.MEDIUM))
            receiver(downloadingPageImagesTask.copy(progress = TaskState.calcProgress(index + 1, images.size)))
        }
    }
}
