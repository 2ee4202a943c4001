package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.guideCommon.place.PlaceDetail

/**
 * reloadMultimedia is true for a state that brings a newly loaded place, whose photos and sound
 * must be put on screen again.
 */
data class PlaceDetailViewState(
    val placeDetail: PlaceDetail? = null,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val showLoading: Boolean = false,
    val showRelatedTrips: Boolean = false,
    val reloadMultimedia: Boolean = false,
    val distanceFromUser: Distance? = null
)
