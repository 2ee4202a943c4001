package pl.norririo.treespot.appGuide.trip.detail.map.viewData

import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment

/**
 * The trip's route segments and places on the map; empty until the trip is loaded.
 */
data class TripMapViewState(
    val tripTrace: List<StylableSegment> = emptyList(),
    val tripPlaces: List<Place> = emptyList()
)
