/*
 * Builds and stores one audio trip for each given category id. For each category it queries the
 * items in that category, sorted by trip-place distance, and loads each item's multimedia. It
 * keeps only titled SOUND entries, drops items left with none, and maps the rest to
 * AudioguidePlace objects with a 1-based order and the location radius. The list is passed to the
 * injected AudioguideManager under the category id, and that id is then set as the active trip, so
 * the last id in the list ends up active.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import org.koin.core.KoinComponent
import org.koin.core.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.guide.converters.ItemConverter
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.guide.repository.multimediaRepository.MultimediaRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.treespotaudioguide.R

class LoadAudioFromCategoriesTask(private val audioguideCategoriesId: List<Int>) :
    BackgroundTask(
        AudioguideTaskConstants.LOAD_FROM_CATEGORIES_TASK,
        true,
        false,
        false,
        false
    ), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which happens inside doExecute.
     */
    private val audioGuideManager: AudioguideManager by inject()

    /**
     * Neither receiver nor errorReceiver is called in this body, and an empty id list does
     * nothing.
     */
    override suspend fun doExecute(
        receiver: ((state: TaskState) -> Unit),
        errorReceiver: (error: TaskServiceState.ERROR) -> Unit
    ) {

        // Each category gets its own query and trip, so a duplicated id repeats the whole load for
        // that id.
        audioguideCategoriesId.forEach { categoryId ->
            val itemSqlBuilder = ItemSqlBuilder().withAllForItem()
                .filterByAnyCategoryId { FilterOption.EQ(it, categoryId) }
                .sortTripPlacesByDistance { SortOption.ASC(it) }
            // One multimedia query runs per item, so the cost grows with the size of the category.
            // In the URL, first() cannot fail, because items without sound were already filtered
            // out. The third kept item, at index 2, gets order 3.
            ItemRepository(ItemConverter()).simpleGetAndConvertItems(
                itemSqlBuilder.buildSql()
            )
                .map { item ->
                    // keep only titled sound multimedia of each item
                    item.multimediaList = MultimediaRepository()
                        .simpleLoadMultimedias(
                            item.id,
                            MultimediaRepository.multimediaSqlBuilder
                        )
                        .filter { it.type == MultimediaType.SOUND }
                        .filter { it.title.isNotEmpty() }
                    item
                }
                .filter { it.multimediaList.isNotEmpty() }
                .mapIndexed { index, item ->
                    AudioguidePlace(
                        AudioType.URL,
                        "${TreespotApplication.baseUrl}/media/get/${
                            item.multimediaList
                                .filter { it.type == MultimediaType.SOUND }
                                .filter { it.title.isNotEmpty() }
                                .first().id
                        }",
                        item.name,
                        item.id,
                        index + 1,
                        item.latitude,
                        item.longitude,
                        "",
                        AudioGuideBackgroundTaskConstants.placeLocationRadius
                    )
                }.let { list ->

                    audioGuideManager.Database().updateAudioTrip(
                        categoryId,
                        TreespotApplication.getString(R.string.audio_guide), list
                    )
                    // This runs inside the loop. With ids [3, 7], trip 3 is stored and made
                    // active, and then trip 7 takes over as the active trip.
                    AudioGuidePreferences.setActiveTripId(categoryId)
                }

        }
    }
}
