/*
 * Builds an audio trip from the items of one category and stores it as the active trip. Items
 * matching the category id are fetched sorted by trip distance ascending. Each item's multimedia
 * is then loaded and cut down to sound entries that have a title. Items left with no sound are
 * dropped, and the rest become numbered AudioguidePlace entries that point at a media URL. The
 * trip is saved under the category id and then marked active in the audio guide preferences.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import org.koin.core.KoinComponent
import org.koin.core.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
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

class LoadAudioFromCategoryTask(
    private val audioguideCategoryId: Int
) : BackgroundTask(
    AudioguideTaskConstants.LOAD_FROM_CATEGORY_TASK,
    true,
    false,
    false,
    false,
), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens only at the database step near
     * the end of doExecute.
     */
    private val audioGuideManager by inject<AudioguideManager>()

    override suspend fun doExecute(
        receiver: (state: TaskState) -> Unit,
        errorReceiver: (state: TaskServiceState.ERROR) -> Unit
    ) {
        // Matches items that have the category id among any of their categories and sorts them by
        // distance ascending, so the trip order follows this sort.
        val options = ItemSqlBuilder()
            .withAllForItem()
            .filterByAnyCategoryId { FilterOption.EQ(it, audioguideCategoryId) }
            .sortTripPlacesByDistance { SortOption.ASC(it) }

        val items = ItemRepository(ItemConverter()).simpleGetAndConvertItems(options.buildSql())

        // Keep only titled sound multimedia on each item
        val itemsWithMedia = items
            .map { item ->
                MultimediaRepository().simpleLoadMultimedias(
                    item.id,
                    MultimediaRepository.multimediaSqlBuilder,
                ).let { loadedMedias ->
                    item.multimediaList = loadedMedias
                        .filter { multimedia -> multimedia.type == MultimediaType.SOUND }
                        .filter { multimedia -> multimedia.title.isNotEmpty() }
                    // The same item object is changed in place and returned, so the later steps
                    // read the trimmed multimedia list.
                    item
                }
            }

        // Dropping items with an empty list lets first() below always find an entry and keeps
        // positions consecutive: if the second of three items has no sound, the other two get
        // positions 1 and 2.
        val placesWithMedia = itemsWithMedia
            .filter { item -> item.multimediaList.isNotEmpty() }

        val audioguidePlaces = placesWithMedia
            .mapIndexed { index, item -> AudioguidePlace(
                AudioType.URL,
                TreespotApplication.baseUrl + "/media/get/" + item.multimediaList
                    .filter { multimedia ->
                        multimedia.type == MultimediaType.SOUND
                    }
                    .filter { multimedia -> multimedia.title.isNotEmpty() }
                    .first()
                    .id
                    .toString(),
                item.name,
                item.id,
                index + 1,
                item.latitude,
                item.longitude,
                "",
                AudioGuideBackgroundTaskConstants.placeLocationRadius,
            ) }

        val database = audioGuideManager.Database()
        val audioTripName = TreespotApplication.getString(R.string.audio_guide)

        // The trip id is the category id, so each category keeps its own trip, and the trip is
        // written before it is marked active.
        database.updateAudioTrip(audioguideCategoryId, audioTripName, audioguidePlaces)
        AudioGuidePreferences.setActiveTripId(audioguideCategoryId)
    }
}
