/*
 * Turns audio guide results into list rows. Unvisited places come first, sorted by position. If
 * any place is visited, a header follows, then the visited places in their incoming order. Each
 * row's name, address and category come from one database lookup per item, built with
 * ItemSqlBuilder and run through the repository. Loading and error results only change flags on
 * the previous state, so the last shown content stays in place.
 */
package pl.norririo.treespot.application_audioguide.list

import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import pl.norririo.framework.guide.entities.SimpleItem
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideLogicViewModel
import pl.norririo.framework.treespot_audioguide_framework.AudioGuideViewState
import pl.norririo.framework.treespot_audioguide_framework.AudioItem
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.units.distance.getMeters

/**
 * The repository is used here for item details, while the manager and permissions go only to the
 * base class.
 */
class AudioGuideViewModel(
        audioGuideManager: AudioguideManager,
        private val repository: ItemRepository<SimpleItem>,
        suspendPermissions: SuspendPermissions
) :
        AudioGuideLogicViewModel<AudioGuideViewState<AudioListView>>(AudioGuideViewState(), audioGuideManager, suspendPermissions) {

    /**
     * For example, if unvisited places are at positions 2 and 1 and one place is visited, the list
     * becomes position 1, position 2, header, then the visited place.
     */
    override fun mapResultToViewState(lastState: AudioGuideViewState<AudioListView>, result: Lce<List<AudioItem>>): AudioGuideViewState<AudioListView> {
        return when (result) {
            is Lce.Loading -> lastState.copy(isLoading = true, showError = false)
            is Lce.Content -> {
                val list = mutableListOf<AudioListView>()

                // One query runs per item, synchronously inside the mapping, so n items cost n
                // repository calls.
                result.content.filter { !it.isVisited }.sortedBy { it.position }.let {
                    if (it.isNotEmpty())
                        // If a lookup returns null, the row still appears with an empty name and
                        // address and category 0, and it keeps the audio item's id.
                        list.addAll(
                                it.map { item ->
                                    repository.simpleGetAndConvertItem(
                                            ItemSqlBuilder()
                                                    .withName()
                                                    .withAddress()
                                                    .withCategoryId()
                                                    .filterById { FilterOption.EQ(it, item.itemId) }
                                                    .buildSql()
                                    ).let { simpleItem ->
                                        AudioListView(
                                                item.id,
                                                ViewType.Other,
                                                item.itemId,
                                                item.position,
                                                simpleItem?.name ?: "",
                                                item.isVisited,
                                                item.isCurrentPlace,
                                                simpleItem?.categoryId ?: 0,
                                                simpleItem?.address ?: "",
                                                item.distanceFromUser
                                        )
                                    }

                                }
                        )
                }
                // Visited rows are not sorted, so they keep the order of result.content.
                result.content.filter { it.isVisited }.let {
                    // The header is added only when at least one place is visited, so a list with
                    // no visited places has no header.
                    if (it.isNotEmpty()) {
                        // The header placeholder has id, itemId, position and category 0, empty
                        // strings, isCurrent true and zero distance.
                        list.add(AudioListView(0, ViewType.VisitedHeader, 0, 0, "", false, true, 0, "", getMeters(0)))
                        list.addAll(
                                it.map { item ->
                                    repository.simpleGetAndConvertItem(
                                            ItemSqlBuilder()
                                                    .withName()
                                                    .withAddress()
                                                    .filterById { FilterOption.EQ(it, item.itemId) }
                                                    .buildSql()
                                    ).let { simpleItem ->
                                        AudioListView(
                                                item.id,
                                                ViewType.Visited,
                                                item.itemId,
                                                item.position,
                                                simpleItem?.name ?: "",
                                                item.isVisited,
                                                item.isCurrentPlace,
                                                simpleItem?.categoryId ?: 0,
                                                simpleItem?.address ?: "",
                                                item.distanceFromUser
                                        )
                                    }

                                }
                        )
                    }
                }

                // The new list replaces the old content and both flags are cleared. An empty
                // result gives an empty list, not an error.
                lastState.copy(isLoading = false, showError = false, content = list)
            }
            is Lce.Error -> lastState.copy(showError = true, isLoading = false)
        }
    }
}
