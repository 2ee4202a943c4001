/*
 * Turns results into new CumulativeMapViewState values. Each subclass implements toViewState by
 * copying the last state and replacing one or two fields, and leaves the rest as they were. Each
 * result takes the state the previous one produced, so the outcome depends on order. For example,
 * selecting a start point and then applying SwapNavigationPoints leaves that point in the end
 * slot.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal sealed class CumulativeMapViewResult: ViewResult<CumulativeMapViewState> {
    class PlacesLoaded(private val places: List<Place>): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // An empty list clears pois, because the list is replaced, not merged.
            val pois = places.map { Poi(it) }
            return lastState.copy(pois = pois)
        }
    }
    class EventsLoaded(private val events: List<Event>): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // Events go into eventPois, separate from the place pois, so loading one list leaves
            // the other untouched.
            val eventPois = events.map { Poi(it) }
            return lastState.copy(eventPois = eventPois)
        }
    }
    class SegmentsLoaded(private val segments: List<StylableSegment>): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // The previous list is replaced as a whole, so an empty list removes all segments.
            return lastState.copy(segments = segments)
        }
    }
    class OnTripSelected(private val mapRoute: MapRoute): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            return lastState.copy(selectedTrip = mapRoute)
        }
    }
    object OnTripDeselected: CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // This clears the selection whatever was selected; with nothing selected, it yields an
            // equal state.
            return lastState.copy(selectedTrip = null)
        }
    }
    object SwapNavigationPoints: CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // This exchanges the two endpoints. With start A and end null, the result is start
            // null and end A, and applying it twice restores the original.
            return lastState.copy(
                navigationStartPoint = lastState.navigationEndPoint,
                navigationEndPoint = lastState.navigationStartPoint
            )
        }
    }
    object OnNavigationStartPointCleared: CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // This clears only the start point; the end point and the selected trip are kept.
            return lastState.copy(navigationStartPoint = null)
        }
    }
    object OnNavigationEndPointCleared: CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            return lastState.copy(navigationEndPoint = null)
        }
    }
    class OnNavigationStartPointSelected(private val position: LatLngAlt): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            // This overwrites any earlier start point, and nothing checks it against the end
            // point.
            return lastState.copy(navigationStartPoint = position)
        }
    }
    class OnNavigationEndPointSelected(private val position: LatLngAlt): CumulativeMapViewResult() {
        override fun toViewState(lastState: CumulativeMapViewState): CumulativeMapViewState {
            return lastState.copy(navigationEndPoint = position)
        }
    }
}
