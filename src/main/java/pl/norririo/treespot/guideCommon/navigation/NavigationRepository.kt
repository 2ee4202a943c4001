package pl.norririo.treespot.guideCommon.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute

/**
 * Routes on the trail network, found for the route planning of the map.
 */
interface NavigationRepository {
    /**
     * An empty trace when no route joins the points.
     */
    suspend fun findRoute(start: LatLngAlt, destination: LatLngAlt): FoundRoute
}
