/*
 * Builds an audioguide trip from the guide's items and saves it as the active trip. All items are
 * loaded in descending weight order. Each item keeps only its sound multimedia that has a
 * non-empty title, and it is paired with the value of the string parameter `beaconParamId`. Items
 * left with no such sound are dropped. The remaining items are then turned into `AudioguidePlace`
 * entries and written to the audioguide database as trip 1.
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
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.treespotaudioguide.R as AudioguideR

/**
 * `beaconParamId` names the string parameter that holds each item's beacon address.
 */
internal class LoadBeaconAudioFromPlacesTask(private val beaconParamId:Int):BackgroundTask(AudioguideTaskConstants.LOAD_WITH_BEACON_FROM_PLACES_TASK, true, false, false, false),
    KoinComponent {
    /**
     * Koin resolves this lazily, on first use inside `doExecute`.
     */
    private val audioGuideManager:AudioguideManager by inject()
    override suspend fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {

        // The descending weight order set here fixes the track numbers assigned below.
        val items=
            ItemSqlBuilder().withAllForItem().sortByWeight{SortOption.DESC(it)}
                .let{ itemSqlBuilder ->
                    ItemRepository(ItemConverter()).simpleGetAndConvertItems(itemSqlBuilder.buildSql())
                }
                .map {item->
                    val multimedia=
                        MultimediaRepository().simpleLoadMultimedias(item.id, MultimediaRepository.multimediaSqlBuilder)
                            .filter{it.type== MultimediaType.SOUND}
                            .filter{it.title.isNotEmpty()}
                    // This replaces the item's multimedia with only titled sound entries, so the
                    // filter below drops items lacking them.
                    item.multimediaList=multimedia
                    val beaconParam=StringParamRepository().simpleLoadParam(item.id,beaconParamId)
                    // The second value is null when the item has no beacon parameter.
                    Pair(item,beaconParam?.value)
                }.filter{it.first.multimediaList.isNotEmpty()}

        // Tracks count from 1 in list order, e.g. the heaviest kept item is track 1. `first()`
        // cannot throw, because every kept item has a qualifying sound. A null beacon becomes an
        // empty address and radius input.
        val places=items.mapIndexed{index,pair->
            AudioguidePlace(beaconAddress = pair.second?:"",locationRadius = AudioGuideBackgroundTaskConstants.getBeaconLocationRadius((pair.second?:"")),
                trackNumber = index+1, type = AudioType.URL,
                path =TreespotApplication.baseUrl+"/media/get/"+pair.first.multimediaList.filter{it.type== MultimediaType.SOUND}.filter{it.title.isNotEmpty()}.first().id,
                name = pair.first.name, id = pair.first.id, latitude =pair.first.latitude , longitude = pair.first.longitude)
        }
        // Trip id 1 is fixed, so each run rewrites the same trip.
        audioGuideManager.Database().updateAudioTrip(tripId = 1, tripTitle = TreespotApplication.getString(
            AudioguideR.string.audio_guide
        ),places = places)
        // The same id 1 is marked active, matching the trip just written.
        AudioGuidePreferences.setActiveTripId(1)
    }
}
