/*
 * Reducers for the trip list: each result copies the last TripListViewState and changes only its
 * own fields.
 */
package pl.norririo.treespot.appGuide.trip.list.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.trip.Trip

sealed class TripListViewResult : ViewResult<TripListViewState> {

    class TripsLoaded(
        private val trips: List<Trip>,
    ) : TripListViewResult() {
        // Clears loading and error but keeps showMapButton from the previous state.
        override fun toViewState(lastState: TripListViewState): TripListViewState =
            lastState.copy(
                trips = trips,
                showSuccess = true,
                showLoading = false,
                showError = false,
            )
    }

    /**
     * Touches only showMapButton, so it can arrive before or after TripsLoaded without undoing the
     * loaded list.
     */
    class MapButtonVisibilityChanged(
        private val isVisible: Boolean
    ) : TripListViewResult() {
        override fun toViewState(lastState: TripListViewState): TripListViewState =
            lastState.copy(showMapButton = isVisible)
    }
}
