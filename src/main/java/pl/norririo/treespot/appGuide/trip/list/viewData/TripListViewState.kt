/*
 * A new state starts as loading, with no trips yet and the map button visible.
 */
package pl.norririo.treespot.appGuide.trip.list.viewData

import pl.norririo.treespot.guideCommon.trip.Trip

data class TripListViewState(
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = true,
    val trips: List<Trip> = emptyList(),
    val showMapButton: Boolean = true,
)
