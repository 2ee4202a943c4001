/*
 * Builds an audio trip from items ordered by weight and stores it as the active trip with id 1.
 * Items are fetched with no category filter and sorted by weight descending. Each item's
 * multimedia is then loaded through a builder that selects author, type, title and item id, and is
 * trimmed to sound entries that have a title. Items left with none are dropped, and the rest
 * become numbered AudioguidePlace entries with a media URL. The trip is saved under the fixed id 1
 * and then marked active.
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
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.treespotaudioguide.R

class LoadAudioFromPlacesTask : BackgroundTask(
    AudioguideTaskConstants.LOAD_FROM_PLACES_TASK,
    true,
    false,
    false,
    false,
), KoinComponent {

    /**
     * Injected lazily through Koin and first used only when the trip is written to the database.
     */
    private val audioGuideManager by inject<AudioguideManager>()

    override suspend fun doExecute(
        receiver: (state: TaskState) -> Unit,
        errorReceiver: (state: TaskServiceState.ERROR) -> Unit
    ) {
        // The item with the highest weight comes first, so it gets position 1 in the trip.
        val options = ItemSqlBuilder()
            .withSimple()
            .sortByWeight { SortOption.DESC(it) }

        // Type and title must be selected here because the filter below keeps multimedia entries
        // by those two fields.
        val multimediaSqlBuilder = MultimediaSqlBuilder()
            .withAuthor()
            .withType()
            .withTitle()
            .withItemId()

        val items = ItemRepository(ItemConverter()).simpleGetAndConvertItems(options.buildSql())

        // Keep only titled sound multimedia on each item
        val itemsWithMedia = items
            .map { item ->
                MultimediaRepository().simpleLoadMultimedias(
                    item.id,
                    multimediaSqlBuilder
                ).let { loadedMedias ->
                    item.multimediaList = loadedMedias
                        .filter { multimedia -> multimedia.type == MultimediaType.SOUND && multimedia.title.isNotEmpty() }
                    // The item is changed in place and returned, so placesWithMedia sees the
                    // trimmed list.
                    item
                }
            }

        // Items without any titled sound are dropped before numbering, so positions stay
        // consecutive from 1.
        val placesWithMedia = itemsWithMedia
            .filter { item -> item.multimediaList.isNotEmpty() }

        // first() cannot throw here because every remaining item kept at least one sound entry
        // with a title. For example, a first matching sound with id 42 gives baseUrl followed by
        // /media/get/42.
        val audioguidePlaces = placesWithMedia
            .mapIndexed { index, item ->
                AudioguidePlace(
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
                )
            }

        val database = audioGuideManager.Database()
        val audioTripName = TreespotApplication.getString(R.string.audio_guide)

        // The trip id is fixed at 1, so every run writes the same trip, and the trip is stored
        // before it is marked active.
        database.updateAudioTrip(1, audioTripName, audioguidePlaces)
        AudioGuidePreferences.setActiveTripId(1)
    }
}
