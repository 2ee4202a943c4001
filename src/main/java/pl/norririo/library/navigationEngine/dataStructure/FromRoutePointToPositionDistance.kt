/*
 * Distances from a position to a route: straight line, along the route, and whole.
 */
package pl.norririo.library.navigationEngine.dataStructure

import pl.norririo.library.units.distance.Distance

interface FromRoutePointToPositionDistance {
    val fromPositionToRouteStraightLineDistance: Distance
    val distanceOnRoute: Distance
    val wholeDistance: Distance
}
