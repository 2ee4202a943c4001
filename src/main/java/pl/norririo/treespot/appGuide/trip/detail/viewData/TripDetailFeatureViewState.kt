package pl.norririo.treespot.appGuide.trip.detail.viewData

import pl.norririo.treespot.guideCommon.place.Place

/**
 * The map buttons show once the trip is loaded; the gallery and places buttons only when it has
 * photos or places.
 */
data class TripDetailFeatureViewState(
    val showFullScreen: Boolean = false,
    val showGalleryButton: Boolean = false,
    val showPlacesButton: Boolean = false,
    val showLayersButton: Boolean = true,
    val showLocationButton: Boolean = true,
    val showPlacesMenu: Boolean = false,
    val places: List<Place> = emptyList()
)
