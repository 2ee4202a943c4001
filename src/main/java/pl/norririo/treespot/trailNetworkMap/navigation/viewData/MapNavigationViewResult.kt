/*
 * Each result builds the next MapNavigationViewState by copying the previous one with a few fields
 * changed, so any field a result does not name keeps its last value. Loading, Error and the loaded
 * or selected results each turn on exactly one of showLoading, showError and showSuccess and turn
 * the other two off. SwapPoints and SelectNavigationPointStateChanged leave these flags as they
 * were. A new result list for one side drops that side's selected point, while selecting a point
 * keeps that side's list.
 */
package pl.norririo.treespot.trailNetworkMap.navigation.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.treespot.trailNetworkMap.navigation.SelectedNavigationPoint
import pl.norririo.treespot.trailNetworkMap.navigation.SelectingNavigationPointState

sealed class MapNavigationViewResult: ViewResult<MapNavigationViewState> {
    object Loading : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(showError = false, showSuccess = false, showLoading = true)
        }
    }

    /**
     * Swaps only the selected points; startPointResults and endPointResults are not swapped and
     * stay on their own side.
     */
    object SwapPoints : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                selectedStartPoint = lastState.selectedEndPoint,
                selectedEndPoint = lastState.selectedStartPoint
            )
        }
    }

    /**
     * requestFailure is kept on the result but never copied into the state, and the lists and
     * selections keep their last values.
     */
    class Error(val requestFailure: Throwable) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                showLoading = false,
                showSuccess = false,
                showError = true
            )
        }
    }
    /**
     * A new start list clears selectedStartPoint, so a Position chosen earlier is dropped once a
     * new start search returns; the end fields are untouched.
     */
    class StartPointLoaded(val resultList: List<SearchResult>) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                showLoading = false,
                showError = false,
                showSuccess = true,
                startPointResults = resultList,
                selectedStartPoint = null,
            )
        }
    }

    class EndPointLoaded(val resultList: List<SearchResult>) : MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                showLoading = false,
                showError = false,
                showSuccess = true,
                endPointResults = resultList,
                selectedEndPoint = null
            )
        }
    }

    class StartPointSelected(private val startNavigationPoint: SelectedNavigationPoint) :
        MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                showLoading = false,
                showError = false,
                showSuccess = true,
                selectedStartPoint = startNavigationPoint
            )
        }
    }

    class EndPointSelected(private val endNavigationPoint: SelectedNavigationPoint) :
        MapNavigationViewResult() {
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState {
            return lastState.copy(
                showLoading = false,
                showError = false,
                showSuccess = true,
                selectedEndPoint = endNavigationPoint
            )
        }
    }

    /**
     * Changes only which point is being chosen; the flags, lists and selections keep their last
     * values.
     */
    class SelectNavigationPointStateChanged(
        private val selectingNavigationPointState: SelectingNavigationPointState
    ) : MapNavigationViewResult(){
        override fun toViewState(lastState: MapNavigationViewState): MapNavigationViewState =
            lastState.copy(selectingNavigationPointState = selectingNavigationPointState)
    }
}
