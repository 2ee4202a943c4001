/*
 * Immutable snapshot of the navigation view that MapNavigationViewResult values copy forward:
 * status flags, search results for the start and end, the chosen points, and which point is being
 * chosen. The defaults give an idle state with nothing loaded or selected.
 */
package pl.norririo.treespot.trailNetworkMap.navigation.viewData

import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.treespot.trailNetworkMap.navigation.SelectedNavigationPoint
import pl.norririo.treespot.trailNetworkMap.navigation.SelectingNavigationPointState

data class MapNavigationViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val startPointResults: List<SearchResult> = emptyList(),
    val endPointResults: List<SearchResult> = emptyList(),
    val selectedStartPoint: SelectedNavigationPoint? = null,
    val selectedEndPoint: SelectedNavigationPoint? = null,
    val selectingNavigationPointState: SelectingNavigationPointState = SelectingNavigationPointState.NONE
)
