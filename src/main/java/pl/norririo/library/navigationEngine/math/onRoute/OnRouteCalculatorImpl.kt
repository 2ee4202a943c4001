/*
 * Measures distances along a route by snapping a position to its closest point on the route and
 * then adding per-segment distances from the delegated RouteDistances. By default those distances
 * are built from the same points, so segment indices line up with the snapped indices. The
 * distance from the position to the route is returned separately, except in position-to-position,
 * where it is added in.
 */
package pl.norririo.library.navigationEngine.math.onRoute

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.dataStructure.FromPositionToEndDistance
import pl.norririo.library.navigationEngine.dataStructure.FromStartToPositionDistance
import pl.norririo.library.navigationEngine.error.RouteWasEmptyException
import pl.norririo.library.navigationEngine.math.distances.RouteDistances
import pl.norririo.library.navigationEngine.math.distances.RouteDistancesImpl
import pl.norririo.library.units.distance.Distance

class OnRouteCalculatorImpl(val points: List<LatLngAlt>, val distances: RouteDistances = RouteDistancesImpl(points)) : OnRouteCalculator, RouteDistances by distances {
    override fun calculateDistanceFromPositionToPosition(start: LatLngAlt, end: LatLngAlt): Distance {
        val closestPointStart = start.closestPointTo(points)!!
        val closestPointEnd = end.closestPointTo(points)!!
        // Uses the direct distance between the two snapped points, not a sum over route segments,
        // plus each position's distance to the route.
        return closestPointStart.point.distanceToPoint(closestPointEnd.point) + closestPointStart.distanceToRoute + closestPointEnd.distanceToRoute
    }

    override fun calculateDistanceFromStartToPosition(position: LatLngAlt): FromStartToPositionDistance {
        val closestPoint = closestPointTo(position) ?: throw RouteWasEmptyException()
        val startPoint = points[closestPoint.closestLeftIndex]
        val distanceFromClosestPointToStartPoint = closestPoint.point.distanceToPoint(startPoint)
        // Adds the route length up to the snapped point's left neighbour to the part of that
        // segment already covered; with segments of 10 m and 20 m, snapping 5 m past index 1 gives
        // 10 + 5 = 15 m.
        val distance = fromIndexToIndex(0, closestPoint.closestLeftIndex) + distanceFromClosestPointToStartPoint
        return FromStartToPositionDistance(closestPoint.distanceToRoute, distance)
    }

    override fun calculateDistanceFromPositionToEnd(position: LatLngAlt): FromPositionToEndDistance {
        val closestPoint = closestPointTo(position) ?: throw RouteWasEmptyException()
        val rightStartPoint = points[closestPoint.closestRightIndex]
        val distanceFromClosestPointToStartPoint = closestPoint.point.distanceToPoint(rightStartPoint)
        // Mirrors the start case: the rest of the current segment up to its right neighbour, plus
        // everything from that neighbour to the last point.
        val fromLastLeftToEnd = fromIndexToIndex(closestPoint.closestRightIndex, points.lastIndex)
        val distance = fromLastLeftToEnd + distanceFromClosestPointToStartPoint
        return FromPositionToEndDistance(closestPoint.distanceToRoute, distance)
    }

    private fun closestPointTo(latLngAlt: LatLngAlt): ClosestPoint? {
        return latLngAlt.closestPointTo(points)
    }

}
