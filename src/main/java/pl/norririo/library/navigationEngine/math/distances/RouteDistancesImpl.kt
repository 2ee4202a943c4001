package pl.norririo.library.navigationEngine.math.distances

import pl.norririo.library.latLngAlt.ClosestPoint
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

internal class RouteDistancesImpl(private val points: List<LatLngAlt>) : RouteDistances {
    /**
     * Keep this above summedDistances, which reads it; properties initialise in declaration order.
     */
    private val distances: List<Distance> = createDistances(points)
    private val summedDistances: List<Distance> = createSummedDistances(distances)

    // Cumulative distance from the start of the route to each point.
    private fun createSummedDistances(distances: List<Distance>): List<Distance> {
        // Segment lengths [0, 10, 20] give [0, 10, 30].
        val summed = ArrayList<Distance>(distances.size)
        distances.forEachIndexed { index, distance ->
            summed.add(if (index == 0) distance else distance + summed[index - 1])
        }
        return summed
    }

    /**
     * Equals the last summed value, or 0 for an empty route.
     */
    private val lazyWholeDistance: Distance by lazy {
        var distance: Distance = 0.meters
        distances.forEach { segmentDistance ->
            distance += segmentDistance
        }
        distance
    }


    /**
     * Entry i is the length of the segment ending at point i, and entry 0 is 0, so indices match
     * points.
     */
    private fun createDistances(points: List<LatLngAlt>): List<Distance> {
        return points.mapIndexed { index, latLngAlt ->
            if (index == 0) {
                0.0.meters
            } else {
                points[index - 1].distanceToPoint(latLngAlt)
            }
        }
    }

    override fun fromIndexToEnd(index: Int): Distance {
        return fromIndexToIndex(index, distances.size - 1)
    }

    override fun fromStartToIndex(index: Int): Distance {
        return fromIndexToIndex(0, index)
    }

    /**
     * Sums segments startIndex+1..endIndex, the route length between the two points. Equal indices
     * give 0.
     */
    override fun fromIndexToIndex(startIndex: Int, endIndex: Int): Distance {
        var distance: Distance = 0.meters
        distances.subList(startIndex + 1, endIndex + 1).forEach { segmentDistance ->
            distance += segmentDistance
        }
        return distance
    }

    // Finds the segment that contains the given distance along the route and interpolates a point within it.
    override fun closestPointForDistance(distance: Distance): ClosestPoint {
        val distanceFromPointToWantedDistance = summedDistances.map { distance - it }
        // This is the first point past the wanted distance, so the distance falls between points
        // index-1 and index. With sums [0, 10, 30] and 15 m, index is 2 and ratio is (15-10)/20 =
        // 0.25.
        // A distance that reaches the end of the route has no point past it: it falls on the last
        // segment, at its end.
        val index = distanceFromPointToWantedDistance.indexOfFirst { it.isNegative() }.takeIf { it != -1 } ?: summedDistances.lastIndex
        val distanceBetweenPoints = (summedDistances[index] - summedDistances[index - 1])
        val ratio = (distance - summedDistances[index - 1]).div(distanceBetweenPoints).toFloat().coerceAtMost(1f)
        val point = LatLngAlt.pointBetween(points[index - 1], points[index], ratio)
        return ClosestPoint(
                point = point,
                closestLeftIndex = index - 1,
                closestRightIndex = index,
                percentage = ratio,
                distanceToRoute = 0.meters
        )

    }

    override fun getWholeDistance(): Distance {
        return lazyWholeDistance
    }
}
