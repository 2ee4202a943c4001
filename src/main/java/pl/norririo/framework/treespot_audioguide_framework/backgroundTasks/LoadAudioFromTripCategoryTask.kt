/*
 * Builds audioguide trips from every trip in one category and stores them through
 * AudioguideManager. doExecute first loads the matching trips. For each trip it queries that
 * trip's places in order and turns places with a titled sound into AudioguidePlace entries
 * pointing at a media URL. It then writes those entries under the trip's id and name. Trips are
 * handled one after another, so one trip is stored before the next trip's places are queried.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.inject
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioType
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

class LoadAudioFromTripCategoryTask(private val categoryId: Int) : BackgroundTask(AudioguideTaskConstants.LOAD_FROM_TRIP_CATEGORY_TASK, true, false, false, false), KoinComponent {
    /**
     * The repositories and the manager come from Koin by lazy injection, so each is resolved the
     * first time doExecute reaches it.
     */
    private val tripRepository by inject<TripRepository>()
    private val placesRepository by inject<PlaceRepository>()
    private val itemMultimediaRepository by inject<ItemMultimediaRepository>()
    private val audioGuideManager by inject<AudioguideManager>()

    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // doExecute returns once every trip is stored; a failure reaches the task's caller.
        coroutineScope {
            // If no trip matches the category, the loop body never runs and nothing is written.
            val trips = loadTrips()
            trips.forEach { trip ->
                val audioPlaces = createAudioPlaces(createSql(trip.id))
                updateOrCreateAudioTrip(trip.id, trip.name, audioPlaces)
            }
        }
    }

    private suspend fun loadTrips(): List<Trip> {
        val sql = ItemSqlBuilder()
            .withSimple()
            .filterByAnyCategoryId {
                // A trip matches when any of its category ids equals categoryId.
                FilterOption.EQ(it, categoryId)
            }.buildSql()
        return tripRepository.getTrips(sql)
    }

    private fun updateOrCreateAudioTrip(
        tripId: ItemId,
        tripName: String,
        audioPlaces: List<AudioguidePlace>
    ) {
        // runBlocking blocks the calling thread until the update finishes, so the store completes
        // before the loop moves on to the next trip.
        runBlocking {
            val database: AudioguideManager.Database = audioGuideManager.Database()
            database.updateAudioTrip(tripId.rawValue, tripName, audioPlaces)
        }
    }

    // Places without a titled sound are skipped; positions follow the place order.
    private suspend fun createAudioPlaces(sqlBuilder: ItemSqlBuilder): List<AudioguidePlace> {
        // The index counts every place the query returns, including skipped ones. If the second of
        // three places has no titled sound, the stored positions are 1 and 3.
        return placesRepository.getPlaces(sqlBuilder.buildSql()).mapIndexedNotNull { index, place ->
            itemMultimediaRepository.get(place.id).firstOrNull { multimedia ->
                multimedia is ItemMultimedia.Sound && multimedia.title.isNotEmpty()
            }?.id?.let { soundId ->
                AudioguidePlace(
                    AudioType.URL,
                    "${TreespotApplication.baseUrl}/media/get/$soundId",
                    place.name,
                    place.id.rawValue,
                    index + 1,
                    place.position.latitude,
                    place.position.longitude,
                    "",
                    AudioGuideBackgroundTaskConstants.placeLocationRadius
                )
            }
        }
    }

    /**
     * Orders the trip's places by ascending distance from the trip beginning, then by descending
     * weight. This order sets the numbering given to each AudioguidePlace.
     */
    private fun createSql(tripId: ItemId) = ItemSqlBuilder()
        .withSimple()
        .filterByTripId {
            FilterOption.EQ(it, tripId.rawValue)
        }
        .sortByDistanceFromTripBeginning {
            SortOption.ASC(it)
        }
        .withSimple()
        .sortByWeight {
            SortOption.DESC(it)
        }
}
