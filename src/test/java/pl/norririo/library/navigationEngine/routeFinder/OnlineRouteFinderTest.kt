/*
 * Calls OnlineRouteFinder over the local network started by the test, asking for two routes. The
 * first crosses the sample network from segment 1 to segment 3. The second ends on segment 5,
 * which joins no other segment. The route ends are placed onto segments, so they differ slightly
 * from the requested points.
 */
package pl.norririo.library.navigationEngine.routeFinder

import host.StandInNetwork
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType

@RunWith(RobolectricTestRunner::class)
class OnlineRouteFinderTest {

    private val network = StandInNetwork()

    @After
    fun stopNetwork() = network.stop()

    @Test
    fun theRouteServerJoinsPointsOnTheSampleNetworkAndFindsNoneToASeparateTrail() = runBlocking {
        // from the start of segment 1 over nodes 2 and 3 to the middle of segment 3
        val route = OnlineRouteFinder().findRoute(
            NavigationType.FOOT, listOf(LatLngAlt.create(49.0174, 22.8144), LatLngAlt.create(49.0169, 22.8641))
        )
        assertEquals(49.0175, route.trace.first().latitude, 1e-3)
        assertEquals(22.8143, route.trace.first().longitude, 1e-3)
        assertEquals(49.017, route.trace.last().latitude, 1e-3)
        assertEquals(22.864, route.trace.last().longitude, 1e-3)
        // Compared exactly, because this node's coordinates must appear in the trace unchanged.
        assertTrue(route.trace.any { it.latitude == 49.0305 && it.longitude == 22.856 })
        assertEquals(5826.0, route.length.inMeters, 50.0)
        assertTrue(route.landmarks.last() is Landmark.Finish)

        // segment 5 is joined to nothing
        val none = OnlineRouteFinder().findRoute(
            NavigationType.BIKE, listOf(LatLngAlt.create(49.0174, 22.8144), LatLngAlt.create(49.049, 22.79))
        )
        // When no path exists, the finder returns an empty trace rather than throwing.
        assertTrue(none.trace.isEmpty())
    }
}
