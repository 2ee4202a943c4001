package pl.norririo.treespot.trailNetworkMap.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

/**
 * Implemented by the host activity: the navigation panel's picks go on to the map.
 */
interface MapNavigationPort {
    fun showMapRoute(mapRoute: MapRoute)
    fun startNavigationPositionSelected(position: LatLngAlt)
    fun endNavigationPositionSelected(position: LatLngAlt)
    fun startNavigationPositionCleared()
    fun endNavigationPositionCleared()
    fun swapNavigationPoints()
}
