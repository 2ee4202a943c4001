/*
 * Declares a closed set of effects for the cumulative map, each wrapping one payload. Unlike
 * CumulativeMapViewResult, none of them has a toViewState, so emitting an effect does not change
 * CumulativeMapViewState.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.map_engine.cameraUpdate.CameraPositionUpdate
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal sealed class CumulativeMapViewEffect {
    class MoveToPosition(val cameraPositionUpdate: CameraPositionUpdate) : CumulativeMapViewEffect()
    class ClickedInMap(val latLngAlt: LatLngAlt) : CumulativeMapViewEffect()
    class ShowClickedTrips(val trips: ClickedTrips) : CumulativeMapViewEffect()
    /**
     * This type and the result of the same name both carry a MapRoute, but they are separate
     * types.
     */
    class OnTripSelected(val mapRoute: MapRoute) : CumulativeMapViewEffect()
    class OnNavigationStartPointSelected(val position: LatLngAlt) : CumulativeMapViewEffect()
    class OnNavigationEndPointSelected(val position: LatLngAlt) : CumulativeMapViewEffect()
}
