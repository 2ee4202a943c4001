/*
 * The three steps of loading a place, each turning the last state into the next through
 * toViewState.
 */
package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.place.PlaceDetail

sealed class PlaceDetailViewResult : ViewResult<PlaceDetailViewState> {

    /**
     * Keeps the place and distance from before; only the flags change.
     */
    object LoadingStarted : PlaceDetailViewResult() {
        override fun toViewState(lastState: PlaceDetailViewState) =
            lastState.copy(showSuccess = false, showError = false, showLoading = true, reloadMultimedia = false)
    }

    /**
     * reloadMultimedia is true only here, so photos and sound are refreshed once per loaded place,
     * and the next LoadingStarted or ErrorOccurred clears it again. Related trips show only when
     * the place has any.
     */
    class PlaceLoaded(private val placeDetail: PlaceDetail, private val distanceFromUser: Distance?) : PlaceDetailViewResult() {
        override fun toViewState(lastState: PlaceDetailViewState) = lastState.copy(
            placeDetail = placeDetail,
            showSuccess = true,
            showError = false,
            showLoading = false,
            showRelatedTrips = placeDetail.relatedTrips.isNotEmpty(),
            reloadMultimedia = true,
            distanceFromUser = distanceFromUser
        )
    }

    object ErrorOccurred : PlaceDetailViewResult() {
        override fun toViewState(lastState: PlaceDetailViewState) =
            lastState.copy(showSuccess = false, showError = true, showLoading = false, reloadMultimedia = false)
    }
}
