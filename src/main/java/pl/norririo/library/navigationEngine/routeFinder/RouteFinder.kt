/*
 * Finds a route through the given points for a way of travelling; it suspends while it works.
 */
package pl.norririo.library.navigationEngine.routeFinder

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.NavigationType

abstract class RouteFinder {
    abstract suspend fun findRoute(navigationType: NavigationType, points: List<LatLngAlt>): FoundRoute
}
