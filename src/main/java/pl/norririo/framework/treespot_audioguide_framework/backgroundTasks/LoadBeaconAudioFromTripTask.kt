/*
 * Builds an audio-guide trip from one trip's items and saves it for playback. doExecute queries
 * the trip's items, loads each item's sound multimedia that has a title, and reads its beacon
 * param. Items with no such sound are dropped, and the rest become numbered places whose audio URL
 * points at the first titled sound. The places are saved through the injected manager under the
 * trip id, and that id is then recorded as the active trip.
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
import pl.norririo.framework.guide.repository.param.StringParamRepository
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.service.AudioGuidePreferences
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.treespotaudioguide.R

/**
 * tripId chooses the items and keys the saved audio trip; beaconParamId chooses which string param
 * gives each place its beacon value.
 */
class LoadBeaconAudioFromTripTask(private val tripId: Int, private val beaconParamId: Int) :
    BackgroundTask(
        AudioguideTaskConstants.LOAD_WITH_BEACON_FROM_TRIP_TASK, true, false, false, false
    ), KoinComponent {

    /**
     * Koin's inject() is lazy, so the manager is resolved on first use in doExecute.
     */
    private val audioGuideManager: AudioguideManager by inject()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {

        // Sort options are added in this order: distance from the trip start ascending, then
        // weight descending.
        val itemSqlBuilder = ItemSqlBuilder()
            .withSimple()
            .filterByTripId { FilterOption.EQ(it, tripId) }
            .sortByDistanceFromTripBeginning { SortOption.ASC(it) }
            .withAllForItem()
            .sortByWeight { SortOption.DESC(it) }
        val sql = itemSqlBuilder.buildSql()
        // Pair each item that has titled sound multimedia with its beacon param value
        val list = ItemRepository(ItemConverter()).simpleGetAndConvertItems(sql).map { item ->
            item.multimediaList =
                MultimediaRepository().simpleLoadMultimedias(
                    item.id,
                    MultimediaRepository.multimediaSqlBuilder
                )
                    .filter { it.type == MultimediaType.SOUND }
                    .filter { it.title.isNotEmpty() }
            // A missing param leaves null in the pair, and the place later gets an empty string
            // instead.
            val beaconParam = StringParamRepository().simpleLoadParam(item.id, beaconParamId)
            item to beaconParam?.value
        }.filter { (item, beaconParam) ->
            item.multimediaList.isNotEmpty()
        }
        // Numbers follow the kept items' query order, starting at 1, so dropped items leave no
        // gaps: with items A, B (no sound) and C, A gets 1 and C gets 2.
        val places = list.mapIndexed { index, (item, beaconParam) ->
            AudioguidePlace(
                AudioType.URL,
                "${TreespotApplication.baseUrl}/media/get/${
                    item.multimediaList.filter { it.type == MultimediaType.SOUND }
                        .first { it.title.isNotEmpty() }.id
                }",
                item.name,
                item.id,
                index + 1,
                item.latitude,
                item.longitude,
                beaconParam ?: "",
                AudioGuideBackgroundTaskConstants.getBeaconLocationRadius(beaconParam ?: "")
            )
        }
        // The trip is saved under the localized audio_guide string as its title.
        audioGuideManager.Database().updateAudioTrip(
            tripId,
            TreespotApplication.getString(R.string.audio_guide),
            places
        )
        // This runs only after updateAudioTrip returns, so a failed save leaves the previous
        // active trip id in place.
        AudioGuidePreferences.activeTripId = tripId


    }
}
