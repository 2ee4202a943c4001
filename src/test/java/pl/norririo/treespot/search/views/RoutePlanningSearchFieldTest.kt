package pl.norririo.treespot.search.views

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Natively drawn, as StartApp's screens: the field's drop-down list is a popup window laid out only so. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoutePlanningSearchFieldTest : AppTest() {

    @Test
    fun theStartFieldListsMatchingPlacesAndTripsOrTheFixedEntriesAndAPickSetsThePoint() {
        startOnHome()
        steps("tap Map", "wait 3000", "maplongclick 49.0015,22.872", "tap Set as destination")
        val fixed = steps("type starting_point_text_field=")
        assertTrue(fixed, fixed.startsWith("dialog:\n  row_search_result_name: Choose a point on the map\n  row_search_result_name: Your location\n"))
        // Select on map: the next tap on the map is the point
        steps("tap Choose a point on the map")
        waitForTheRouter()
        val tapped = steps("mapclick 49.02,22.83")
        assertTrue(tapped, tapped.contains("starting_point_text_field: N 49°1'12\" E 22°49'48\"") && tapped.contains("start_navigation: Start navigation"))
        val sianki = steps("type starting_point_text_field=Sianki", "wait 500")
        listOf("Church in Sianki", "Manor in Sianki", "Audio guide: Sianki").forEach {
            assertTrue(sianki, sianki.contains("row_search_result_name: $it"))
        }
        val picked = steps("tap Manor in Sianki")
        assertTrue(picked, picked.contains("starting_point_text_field: Manor in Sianki") && picked.contains("?@49.011,22.826"))
    }
}
