package pl.norririo.treespot.trailNetworkMap.navigation

import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Natively drawn, as StartApp's screens: the field's drop-down list is a popup window laid out only so. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoutePlanningTest : AppTest() {

    @Test
    fun aRouteBetweenTwoPickedPointsIsFoundWithItsLengthAndDurationsOrTheUserIsToldThereIsNone() {
        startOnHome()
        steps("tap Map", "wait 3000", "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.0175,22.8143",
            "maplongclick 49.0015,22.872", "tap Set as destination", "type starting_point_text_field=", "tap Your location", "wait 500")
        waitForTheRouter()
        val route = steps("tap Start navigation", "wait 1000")
        listOf("distance_to_end: 7.6 km", "text_walk: Walk  1 h", "text_bike: Bike  22 min", "text_car: Car  7 min").forEach {
            assertTrue(route, route.contains(it))
        }
        val info = steps("tapid info_panel_button")
        assertTrue(info, info.contains("trip_length: 7.6 km") && info.contains("trip_duration: 1 h 54 min"))
        // The trail apart from the network has no route to the rest of it
        val none = steps("back", "maplongclick 49.049,22.790", "tap Set as destination", "tap Start navigation", "wait 500")
        assertEquals("Cannot find a route", ShadowToast.getTextOfLatestToast())
        assertTrue(none, none.contains("start_navigation: Start navigation") && !none.contains("trip_length"))
    }
}
