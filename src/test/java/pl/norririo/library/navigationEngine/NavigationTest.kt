/*
 * Follows a straight northward route of eleven vertices with one landmark half way along it.
 * Positions are fed to a Navigation, and the test checks the distance and time left, the landmarks
 * ahead, when those landmarks are flagged important, and the off-route and finished states.
 * Navigation keeps state between updateLocation calls, so the order of readings matters: an
 * announcement is not flagged again until the user comes close.
 */
package pl.norririo.library.navigationEngine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.state.NavigationResult

class NavigationTest {

    // about 1112 m due north, a vertex every 111 m
    private val route = (0..10).map { LatLngAlt.create(49.0 + it * 0.001, 22.0) }
    /**
     * The cabin sits at the fifth vertex, about 556 m from the start.
     */
    private val cabin = Landmark.Object(1, "Cabin", LatLngAlt.create(49.005, 22.0))

    @Test
    fun followsAPositionAlongTheRoute() {
        val navigation = NavigationCreator.fromPoints(route, NavigationConfiguration(), listOf(cabin))

        val atStart = navigation.updateLocation(LatLngAlt.create(49.0001, 22.0))
        val navigating = atStart.result as NavigationResult.Navigating
        // The reading is 11 m past the start, so 1112 − 11 ≈ 1101 m remain.
        assertEquals(1101.0, navigating.wholeDistanceToFinish.inMeters, 3.0)
        // The three times imply about 4, 20 and 60 km/h; for example, 1.101 km at 4 km/h is 16.5
        // min.
        assertEquals(16.5, navigating.getDurationToEnd(NavigationType.FOOT).inMinutes, 0.1)
        assertEquals(3.3, navigating.getDurationToEnd(NavigationType.BIKE).inMinutes, 0.1)
        assertEquals(1.1, navigating.getDurationToEnd(NavigationType.CAR).inMinutes, 0.1)
        val closest = atStart.commandsAheadOfUser.closestCommand!!
        assertSame(cabin, closest.poi)
        // 556 − 11 ≈ 545 m from the reading to the cabin.
        assertEquals(545.0, closest.distance.inMeters, 3.0)
        assertTrue(closest.isImportant)
        assertTrue(atStart.commandsAheadOfUser.nextPois.single().poi is Landmark.Finish)
        // Two entries lie ahead: the cabin and the finish.
        assertEquals(2, atStart.commandsAheadOfUser.size)

        // a second reading far from the cabin: already announced
        assertFalse(navigation.updateLocation(LatLngAlt.create(49.0002, 22.0)).commandsAheadOfUser.closestCommand!!.isImportant)
        // within 30 m of the cabin: announced again
        assertTrue(navigation.updateLocation(LatLngAlt.create(49.0048, 22.0)).commandsAheadOfUser.closestCommand!!.isImportant)

        // past the cabin only the finish is ahead
        val past = navigation.updateLocation(LatLngAlt.create(49.007, 22.0))
        assertTrue(past.commandsAheadOfUser.closestCommand!!.poi is Landmark.Finish)
        // The reading at 49.007 is about 778 m from the start, so 1112 − 778 ≈ 334 m remain.
        assertEquals(334.0, (past.result as NavigationResult.Navigating).wholeDistanceToFinish.inMeters, 3.0)
    }

    @Test
    fun reportsOffRouteBeforeFinishedAndCarriesNoCommandsThen() {
        val navigation = Navigation(route, listOf(cabin))

        // 0.001° of longitude puts the reading about 73 m off the line, level with the cabin.
        val offRoute = navigation.updateLocation(LatLngAlt.create(49.005, 22.001))
        assertSame(NavigationResult.OutOfRoute, offRoute.result)
        assertNull(offRoute.commandsAheadOfUser.closestCommand)

        // 60 m off the route but 25 m from its end: still off route
        assertSame(NavigationResult.OutOfRoute, navigation.updateLocation(LatLngAlt.create(49.01, 22.0008)).result)
        // 20 m before the end and on the line, the state is Finished.
        assertSame(NavigationResult.Finished, navigation.updateLocation(LatLngAlt.create(49.0098, 22.0)).result)
        // Once the route is finished, no commands are given.
        assertEquals(0, navigation.updateLocation(LatLngAlt.create(49.0098, 22.0)).commandsAheadOfUser.size)
    }
}
