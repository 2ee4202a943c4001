/*
 * Builds the audio guide for one trip and saves it. It reads the trip's items, keeps each item's
 * sound multimedia that has a title, and drops items left with none. The remaining items become
 * numbered AudioguidePlace entries whose audio is fetched by URL. The places are stored as the
 * trip's audio trip, and only after that is the trip recorded as active in AudioGuidePreferences.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import org.koin.core.KoinComponent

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

/**
 * tripId filters the item query and is also the key passed to updateAudioTrip and setActiveTripId.
 */
class LoadAudioFromTripTask(private val tripId: Int): BackgroundTask(
    AudioguideTaskConstants.LOAD_FROM_TRIP_TASK,
    true,
    false,
    false,
    false
), KoinComponent {
    /**
     * The manager below is resolved from the Koin root scope rather than by constructor injection.
     */
    private val rootScope = getKoin()._scopeRegistry.rootScope


    /**
     * Because of lazy, the manager is first resolved when the places are saved at the end of
     * doExecute.
     */
    private val audioGuideManager: AudioguideManager by lazy { rootScope.get<AudioguideManager>() }

    /**
     * The place order is index+1, taken after items without titled sound are removed. So for items
     * A, B, C where B has none, A gets 1 and C gets 2.
     */
    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // apply replaces each item's multimediaList in place. After the isNotEmpty filter, the
        // repeated filter in mapIndexed always finds a first sound.
        ItemSqlBuilder()
            .withSimple()
            .filterByTripId { FilterOption.EQ(it, tripId) }
            .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
            .withAllForItem()
            .sortByWeight { SortOption.DESC(it) }
            .run { ItemRepository(ItemConverter()).simpleGetAndConvertItems(buildSql()) }
            .map { item ->
                item.apply {
                // keep only titled sound multimedia
                multimediaList = MultimediaRepository().simpleLoadMultimedias(
                    id,
                    MultimediaRepository.multimediaSqlBuilder
                ).filter { it.type == MultimediaType.SOUND }
                    .filter { it.title.isNotEmpty() }

                }
            }
            .filter { it.multimediaList.isNotEmpty() }
            .mapIndexed { index, item ->
                AudioguidePlace(
                    AudioType.URL,
                    "${TreespotApplication.baseUrl}/media/get/${item.multimediaList.filter { it.type == MultimediaType.SOUND }.filter { it.title.isNotEmpty() }.first().id}",
                    item.name,
                    item.id,
                    index+1,
                    item.latitude, item.longitude,
                    "",
                    AudioGuideBackgroundTaskConstants.placeLocationRadius
                )

            }
            .also { places ->
                audioGuideManager
                    .Database()
                    .updateAudioTrip(
                        tripId,
                        TreespotApplication.getString(R.string.audio_guide),
                        places
                    )
            }.also { AudioGuidePreferences.setActiveTripId(tripId) }

    }
}
