/*
 * One-off navigation effects: clearing or selecting the start or end position, failing to find a
 * route, and a MapRoute that has been created.
 */
package pl.norririo.treespot.trailNetworkMap.navigation.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

sealed class MapNavigationViewEffect {
    object StartPositionCleared : MapNavigationViewEffect()
    object EndPositionCleared : MapNavigationViewEffect()
    /**
     * These carry no data, so each is a single shared object instance.
     */
    object CouldntFindRoute : MapNavigationViewEffect()

    class EndPositionSelected(val position: LatLngAlt) : MapNavigationViewEffect()
    class StartPositionSelected(val position: LatLngAlt) : MapNavigationViewEffect()

    class OnNavigationRouteCreated(val mapRoute: MapRoute) : MapNavigationViewEffect()
}
