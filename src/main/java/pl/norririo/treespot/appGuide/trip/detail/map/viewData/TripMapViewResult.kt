/*
 * Reducers for the trip map: each result builds the next TripMapViewState by copying the last one.
 */
package pl.norririo.treespot.appGuide.trip.detail.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment

sealed class TripMapViewResult : ViewResult<TripMapViewState> {

    class MapContentLoaded(
        val itemId: ItemId,
        val segments: List<StylableSegment>,
        val places: List<Place>,
        val start: LatLngAlt?,
        val end: LatLngAlt?
    ) : TripMapViewResult() {
        /**
         * All four map fields are replaced in one copy, so a null start or end overwrites an
         * earlier non-null value.
         */
        override fun toViewState(lastState: TripMapViewState): TripMapViewState =
            lastState.copy(tripTrace = segments, tripPlaces = places, tripStart = start, tripEnd = end)
    }
}
