/*
 * Extends the index-based RouteDistances with measures taken from positions: between two
 * positions, from the route's start to a position, and from a position to the route's end.
 */
package pl.norririo.library.navigationEngine.math.onRoute

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromPositionToEndDistance
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.math.distances.RouteDistances
import pl.norririo.library.units.distance.Distance

interface OnRouteCalculator : RouteDistances {
    fun calculateDistanceFromPositionToPosition(start: LatLngAlt, end: LatLngAlt): Distance
    fun calculateDistanceFromStartToPosition(position: LatLngAlt): FromStartToPositionDistance
    fun calculateDistanceFromPositionToEnd(position: LatLngAlt): FromPositionToEndDistance
}
