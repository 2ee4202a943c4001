/*
 * Tests routing over a hand-built graph of NavigationNode objects joined by NavigationSegment
 * objects. Each segment has five evenly spaced points and a weight, and the search minimizes the
 * weights rather than real lengths. The segment helper registers each new segment on both of its
 * end nodes, so the graph only exists once the segments are built. The tests cover
 * RouterRouteFinder end to end, a search in NavigationSegments where a node is reached twice, and
 * a route whose ends lie on one piece of a segment.
 */
package pl.norririo.library.navigationRouterLibrary

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationNode
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationSegment

class RouterRouteFinderTest {

    private val a = NavigationNode(1, LatLngAlt.create(49.0, 22.0))
    private val b = NavigationNode(2, LatLngAlt.create(49.01, 22.0))
    private val c = NavigationNode(3, LatLngAlt.create(49.01, 22.01))
    private val d = NavigationNode(4, LatLngAlt.create(49.0, 22.01))

    /**
     * Places the points a quarter of the segment apart and adds the segment to both nodes' lists,
     * so it can be walked from either end.
     */
    private fun segment(id: Int, from: NavigationNode, to: NavigationNode, weight: Double): NavigationSegment {
        val points = (0..4).map {
            NavigationPoint(
                from.position.latitude + (to.position.latitude - from.position.latitude) * it / 4,
                from.position.longitude + (to.position.longitude - from.position.longitude) * it / 4,
            )
        }
        return NavigationSegment(id, from, to, points, weight).also {
            from.segments.add(it)
            to.segments.add(it)
        }
    }

    // A square A-B-C-D; the way round through D weighs more than the way through B
    private val segments = listOf(
        segment(10, a, b, 1112.0),
        segment(11, b, c, 730.0),
        segment(12, a, d, 5000.0),
        segment(13, d, c, 1112.0),
    )

    @Test
    fun findsTheLightestRouteOverTheSegmentsWithATurnAtTheCrossing() = runBlocking {
        val finder = RouterRouteFinder(segments)

        val route = finder.findRoute(
            NavigationType.FOOT,
            listOf(LatLngAlt.create(49.0051, 21.9999), LatLngAlt.create(49.0101, 22.005)),
        )

        // The start lands on the middle point of A-B and the end on the middle of B-C. The route
        // passes B because 1112 + 730 weighs less than 5000 + 1112.
        assertEquals(49.005, route.trace.first().latitude, 1e-6)
        assertEquals(22.005, route.trace.last().longitude, 1e-6)
        // No point lies east of the end, so the route never goes through D.
        assertTrue(route.trace.all { it.longitude < 22.0051 })
        // Half of A-B is about 556 m, and half of B-C, 0.005° of longitude at 49°, is about 365 m.
        assertEquals(556.0 + 365.0, route.length.inMeters, 5.0)
        val cross = route.landmarks.filterIsInstance<Landmark.Cross>().single()
        assertEquals(49.01, cross.latitude, 1e-9)
        assertEquals(22.0, cross.longitude, 1e-9)
        // north then east is a right turn
        assertEquals(270.0, cross.angle, 1.0)
        assertTrue(route.landmarks.last() is Landmark.Finish)

        // the same finder again, this time within one segment: no crossing or stray finish from the last route
        val short = finder.findRoute(NavigationType.FOOT, listOf(LatLngAlt.create(49.0101, 22.0025), LatLngAlt.create(49.0101, 22.0075)))
        // From the first quarter of B-C to its third quarter is again 0.005° of longitude, about
        // 365 m.
        assertEquals(365.0, short.length.inMeters, 5.0)
        assertEquals(listOf(Landmark.Finish::class), short.landmarks.map { it::class })
    }

    @Test
    fun aNodeReachedTwiceBeforeItIsExpandedDoesNotEndTheSearchBeforeTheShorterWayToTheEnd() {
        val p = NavigationNode(5, LatLngAlt.create(49.0, 22.0))
        val q = NavigationNode(6, LatLngAlt.create(49.0, 22.002))
        val west = NavigationNode(7, LatLngAlt.create(49.005, 22.0))
        val east = NavigationNode(8, LatLngAlt.create(49.005, 22.004))
        // The start halves P-Q; West is reached from P and then, lighter, from Q; the end lies a quarter of East-West from East
        val network = listOf(segment(20, p, q, 2.0), segment(21, p, west, 10.0), segment(22, q, west, 1.0), segment(23, q, east, 5.0), segment(24, west, east, 20.0))

        // The end is a quarter of West-East from East, so reaching it costs 5 from East and 15
        // from West.
        val route = NavigationSegments(network).findRoute(LatLngAlt.create(49.0001, 22.001), LatLngAlt.create(49.0051, 22.003))!!

        // Q, East, the end: weight 1 + 5 + 5 against 1 + 1 + 15 through West
        assertTrue(route.points.map { it.longitude }.toString(), route.points.none { it.longitude < 22.0009 } && route.points.any { it.longitude > 22.0035 })
    }

    @Test
    fun walksStraightWhenBothEndsLieOnOnePieceOfASegment() {
        // Both points fall between the first two points of A-B, so the route holds just these two,
        // with no segment points in between.
        val route = NavigationSegments(segments).findRouteInTrip(LatLngAlt.create(49.0005, 22.0), LatLngAlt.create(49.002, 22.0))!!
        assertEquals(listOf(49.0005, 49.002), route.points.map { it.latitude })
    }
}
