package pl.norririo.library.navigationEngine.math.distances

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.units.distance.Distance

/**
 * Distances along a route, by the indices of its points.
 */
interface RouteDistances {
    fun fromIndexToEnd(index: Int): Distance
    fun fromStartToIndex(index: Int): Distance
    fun fromIndexToIndex(startIndex: Int, endIndex: Int): Distance
    fun closestPointForDistance(distance: Distance): ClosestPoint
    fun getWholeDistance(): Distance
}
