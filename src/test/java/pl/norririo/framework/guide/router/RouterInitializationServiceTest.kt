/*
 * Tests the guide's router in two ways. The first builds the router from the guide database
 * through RouterInitializationService and checks its segments, node links, elevations, trip
 * colours and a route found across the graph. The second runs RouteFinder on a small hand-built
 * graph in which one node is reached twice before it is expanded. In the first test the order
 * matters: the database is created, a ControlledRouterImpl is set as the application's router, and
 * an action is posted before the start. The styled map is then awaited, and the main looper is
 * idled so the queued action receives the built router.
 */
package pl.norririo.framework.guide.router

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.router.navigation.RouteFinder
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

@RunWith(RobolectricTestRunner::class)
class RouterInitializationServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun buildsTheRouterFromTheGuideDatabaseAndRunsPostedWork() {
        // The guide database from the assets, as GuideComponent builds it at start
        val configuration = DatabaseConfiguration(
            databaseVersion = 43,
            baseUrl = "http://guide-data.example/",
            databaseInterferers = mutableListOf(PlannerInterferer)
        )
        // The router is placed on TreespotApplication before defaultStart, which takes no router
        // and brings this one to life.
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, listOf(configuration)))
        TreespotDatabaseManager.createDatabase()
        val controlledRouter = ControlledRouterImpl()
        TreespotApplication.controlledRouter = controlledRouter

        val routers = mutableListOf<Router>()
        // Before the start, post only queues its action; the looper idle further down is what runs
        // it.
        assertFalse(controlledRouter.isAlive)
        controlledRouter.post { routers += it }
        RouterInitializationService.defaultStart()
        assertTrue(controlledRouter.isAlive)

        // runBlocking waits for the styled map on this thread, with a 10-second limit.
        val styles = runBlocking { withTimeout(10_000) { controlledRouter.getStyledMap() } }
        // Idling the main looper runs the action queued before the start, so routers holds exactly
        // one router; single() fails on none or on several.
        shadowOf(Looper.getMainLooper()).idle()
        val router = routers.single()
        assertEquals(listOf(1, 2, 3, 4, 5), router.allSegments.map { it.id }.sorted())
        // segmentMap is keyed by the id as text; segment 2 is stored from node 3 to node 2, with
        // its elevations falling in that direction.
        val segment = router.segmentMap.getValue("2")
        assertEquals(listOf(3, 2), listOf(segment.startNode?.id, segment.endNode?.id))
        assertEquals(listOf(700.0, 680.0, 660.0), segment.points.map { it.elevation })

        // Trip 8 goes along segment 1, in its trail colour
        val tripStyles = styles.createMapForTrips(listOf(8))
        // 0xFFC80000 is an opaque ARGB colour; toInt gives the signed int that ColorValue.Single
        // holds.
        assertEquals(0xFFC80000.toInt(), (tripStyles.getForSegmentId(1).single().color as ColorValue.Single).color)
        assertTrue(tripStyles.getForSegmentId(2).isEmpty())

        // From the middle of segment 1 to the middle of segment 4, through nodes 2, 3 and 4 (the
        // points where the route leaves and joins the trails have no altitude)
        val route = RouteFinder(router.allSegments).findRoute(
            BaseLatLngAlt(49.01525, 22.82015),
            BaseLatLngAlt(49.00025, 22.8825)
        )!!
        // Dropping UNKNOWN_ALTITUDE leaves only trail points in route order. The rise 660, 680,
        // 700 means the route takes segment 2 from node 2 to node 3, against the direction in
        // which it is stored.
        assertEquals(
            listOf(650.0, 660.0, 680.0, 700.0, 800.0, 900.0),
            route.points.map { it.altitude }.filter { it != LatLngAlt.UNKNOWN_ALTITUDE }
        )

        // Once the router is built, work posted on the main thread runs at once
        var ranAtOnce = false
        // Now that the router exists, post runs the action before it returns and passes the same
        // router instance, so the flag is already set on the next line.
        controlledRouter.post { ranAtOnce = it === router }
        assertTrue(ranAtOnce)
    }

    @Test
    fun aNodeReachedTwiceBeforeItIsExpandedDoesNotEndTheSearchBeforeTheShorterWayToTheEnd() {
        // Ids come from the index plus 5, so P is 5, Q 6, West 7 and East 8.
        val (p, q, west, east) = listOf(49.0 to 22.0, 49.0 to 22.002, 49.005 to 22.0, 49.005 to 22.004)
            .mapIndexed { index, (latitude, longitude) -> RouteNode(index + 5, BaseLatLngAlt(latitude, longitude)) }
        // Each segment gets five evenly spaced points at altitude 0 (P-Q: longitudes 22.0,
        // 22.0005, 22.001, 22.0015, 22.002). It is linked both ways, with its node fields set and
        // itself added to both nodes' lists.
        fun segment(id: Int, from: RouteNode, to: RouteNode, weight: Double) = RouteSegment(id, from.id, to.id, (0..4).map {
            MapPoint(from.position!!.latitude + (to.position!!.latitude - from.position!!.latitude) * it / 4, from.position!!.longitude + (to.position!!.longitude - from.position!!.longitude) * it / 4, 0.0)
        }, weight).also { it.startNode = from; it.endNode = to; from.segments.add(it); to.segments.add(it) }
        // The start halves P-Q; West is reached from P and then, lighter, from Q; the end lies a quarter of East-West from East
        val network = listOf(segment(20, p, q, 2.0), segment(21, p, west, 10.0), segment(22, q, west, 1.0), segment(23, q, east, 5.0), segment(24, west, east, 20.0))

        // West is first reached at 1 + 10 = 11 through P, then at 1 + 1 = 2 through Q, while East
        // sits at 1 + 5 = 6. The test holds only if the search, with West queued twice, still
        // finishes the route through East.
        val route = RouteFinder(network).findRoute(BaseLatLngAlt(49.0001, 22.001), BaseLatLngAlt(49.0051, 22.003))!!

        // Q, East, the end: weight 1 + 5 + 5 against 1 + 1 + 15 through West
        assertTrue(route.points.map { it.longitude }.toString(), route.points.none { it.longitude < 22.0009 } && route.points.any { it.longitude > 22.0035 })
    }
}
