/*
 * Turns one category's items into a stored audio trip and makes it the active trip. Items are
 * loaded by category and paired with their beacon parameter. Only items with at least one titled
 * sound file are kept. Each kept item becomes an AudioguidePlace in weight order. The trip is
 * saved before its id is set as active.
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
 * The category id serves as the filter for the item query, the id of the saved trip and the active
 * trip id; the beacon parameter id picks which string parameter holds each item's beacon address.
 */
class LoadBeaconAudioFromCategoryTask(
    private val audioguideCategoryId: Int,
    private val beaconParamId: Int
) : BackgroundTask(AudioguideTaskConstants.LOAD_WITH_BEACON_FROM_CATEGORY_TASK, true, false, false, false), KoinComponent {
    /**
     * Resolved lazily through Koin, so the manager is first looked up when doExecute reaches the
     * database update.
     */
    private val audioGuideManager by inject<AudioguideManager>()
    override suspend fun doExecute(
        receiver: (TaskState) -> Unit,
        errorReceiver: (TaskServiceState.ERROR) -> Unit
    ) {
        // Heavier items come first, so they get the lower track numbers.
        val builder = ItemSqlBuilder()
            .withAllForItem()
            .filterByAnyCategoryId { FilterOption.EQ(it, audioguideCategoryId) }
            .sortByWeight { SortOption.DESC(it) }
        val repository = ItemRepository(ItemConverter())
        // Each item keeps only its titled sound files and is paired with its beacon address
        val list =
            repository.simpleGetAndConvertItems(builder.buildSql())
                .map { item ->
                    val multimediaList =
                        MultimediaRepository().simpleLoadMultimedias(
                            item.id,
                            MultimediaRepository.multimediaSqlBuilder
                        )
                            .filter { it.type == MultimediaType.SOUND }
                            .filter { it.title.isNotEmpty() }
                    // The filtered list is stored on the item so the later mapping reads only
                    // titled sound files.
                    item.multimediaList = multimediaList
                    // The parameter can be absent, leaving a null address in the pair.
                    val param = StringParamRepository().simpleLoadParam(item.id, beaconParamId)
                    item to param?.value
                }
                .filter { it.first.multimediaList.isNotEmpty() }
        // Numbering happens after the empty items are dropped, so tracks run 1..n with no gaps;
        // three kept items get tracks 1, 2 and 3.
        val audioguidePlaces = list
            .mapIndexed { index, pair ->
                val item = pair.first
                // Items with no beacon parameter get an empty address, which is also what the
                // radius lookup receives.
                val address = pair.second ?: ""
                // Calling first() here finds a file, because every item left in the list has a
                // non-empty multimediaList.
                AudioguidePlace(
                    type = AudioType.URL,
                    path = TreespotApplication.baseUrl + "/media/get/" + item.multimediaList.filter { it.type == MultimediaType.SOUND }.filter { it.title.isNotEmpty() }
                        .first().id,
                    name = item.name,
                    id = item.id,
                    trackNumber = index + 1,
                    latitude = item.latitude,
                    longitude = item.longitude,
                    beaconAddress = address,
                    locationRadius = AudioGuideBackgroundTaskConstants.getBeaconLocationRadius(
                        address
                    )
                )
            }
        // The trip is stored under the category id and named with the localized audio guide
        // string.
        audioGuideManager.Database()
            .updateAudioTrip(
                audioguideCategoryId,
                TreespotApplication.getString(R.string.audio_guide),
                audioguidePlaces
            )
        // This runs after the update, so the active id points at a trip that has already been
        // saved.
        AudioGuidePreferences.setActiveTripId(audioguideCategoryId)
    }
}
