/*
 * One-off effects for the cumulative map: a loaded route to display, or a position to move to.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

sealed class CumulativeFeatureViewEffect {
    class MapRouteLoaded(val mapRoute: MapRoute): CumulativeFeatureViewEffect()
    class MoveToPosition(val position: LatLngAlt): CumulativeFeatureViewEffect()
}
