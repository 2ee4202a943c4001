package pl.norririo.treespot.appGuide.trip.detail.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/**
 * The trip's route segments, places, start and finish on the map; empty until the trip is loaded.
 */
data class TripMapViewState(
    val tripTrace: List<StylableSegment> = emptyList(),
    val tripPlaces: List<Place> = emptyList(),
    val tripStart: LatLngAlt? = null,
    val tripEnd: LatLngAlt? = null
)
