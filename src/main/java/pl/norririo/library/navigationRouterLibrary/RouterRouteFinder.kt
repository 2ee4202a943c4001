/*
 * Adapts the segment router to the RouteFinder interface. It routes from the first requested point
 * to the last one with a fresh NavigationSegments and ignores the points in between. It then turns
 * the resulting points into landmarks. When no route is found, it returns an empty point list and
 * no landmarks.
 */
package pl.norririo.library.navigationRouterLibrary

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.math.angle.angleBetween
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute
import pl.norririo.library.navigationEngine.routeFinder.RouteFinder
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPointType
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationSegment

class RouterRouteFinder(val segments: List<NavigationSegment>) : RouteFinder() {

    override suspend fun findRoute(
        navigationType: NavigationType,
        points: List<LatLngAlt>,
    ): FoundRoute {
        val routeFinder = NavigationSegments(segments)

        // An empty points list throws here, because first() and last() need at least one element.
        val route = routeFinder.findRoute(
            points.first(),
            points.last(),
        )

        val tripPoints = route?.points ?: listOf()
        val pois = createLandmarks(tripPoints)

        return FoundRoute(tripPoints, pois)
    }

    /**
     * Keeps point order. CROSS points become Cross landmarks carrying the turn angle, FINISH
     * becomes a Finish landmark, and all other point types are skipped.
     */
    fun createLandmarks(points: List<NavigationPoint>): List<Landmark> {
        val pois = mutableListOf<Landmark>()
        points.forEachIndexed { index, point ->
            when (point.type) {
                NavigationPointType.CROSS -> createCrossPoi(
                    index,
                    points,
                    point
                )

                NavigationPointType.FINISH -> Landmark.Finish(point)
                else -> null
            }?.let {
                pois.add(it)
            }
        }
        return pois
    }

    /**
     * A junction needs a neighbour on each side to measure its angle. A CROSS at the first or last
     * index therefore yields null and is dropped.
     */
    private fun createCrossPoi(index: Int, navigationPoints: List<NavigationPoint>, navigationPoint: NavigationPoint): Landmark? =
        if (index < navigationPoints.size - 1 && index > 0) {
            val previous = navigationPoints[index - 1]
            val next = navigationPoints[index + 1]

            Landmark.Cross(
                navigationPoint,
                angleBetween(
                    previous,
                    navigationPoint,
                    next
                )
            )
        } else {
            null
        }
}
