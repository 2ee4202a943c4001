/*
 * Opens the audio guide trips and checks that their places appear in position order both on the
 * list and as map markers. The route must be drawn by a RouterTileProvider tile overlay, and
 * skipping a place must move it under Visited and redraw its marker. The private helpers find the
 * first MapView in the activity's view tree and read its map and marker icons.
 */
package pl.norririo.treespot.application_audioguide

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import host.AppTest
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AudioGuideTest : AppTest() {

    @Test
    fun theAudioGuideTripsOpenTheirPlacesInOrderOnTheListAndAsNumberedMarkersOnTheRoute() {
        startOnHome()
        var screen = steps("tap Routes", "wait 1000", "tap Audio guide: Sianki", "wait 1500", "grant", "wait 1000")
        assertTrue(screen, screen.contains("title: Church in Sianki\n  item_address: Sianki 1\n  title: Manor in Sianki\n  item_address: Sianki 5"))
        assertTrue(screen, screen.contains("map: Church in Sianki, Manor in Sianki"))
        assertTrue(map().tileOverlays.any { it.tileProvider is RouterTileProvider })
        // The church's marker bitmap before the skip, compared by sameAs with the bitmap after it.
        val first = icon("Church in Sianki")

        // The unvisited place's button skips it: it joins the visited ones and its marker changes
        screen = steps("tapid action_button", "wait 1500")
        assertTrue(screen, screen.contains("title: Manor in Sianki\n  item_address: Sianki 5\n  -: Visited\n  title: Church in Sianki"))
        assertFalse(first.sameAs(icon("Church in Sianki")))

        screen = steps("marker Church in Sianki", "tap Church in Sianki", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Church in Sianki"))

        // Two backs leave the detail and the Sianki trip for the trip list, where the Beniowa
        // guide then shows its own places.
        screen = steps("back", "back", "wait 500", "tap Audio guide: Beniowa", "wait 2000")
        assertTrue(screen, screen.contains("title: Church in Beniowa"))
        assertTrue(screen, screen.contains("map: Church in Beniowa, Sources of the San"))
    }

    /**
     * Throws if no marker has that title or if its icon has no bitmap.
     */
    private fun icon(title: String) = map().markers.first { it.title == title }.icon.bitmap!!

    private fun map(): GoogleMap = mapView(host.activity.window.decorView)!!.mapForHost

    /**
     * Depth-first search over children in index order: returns the first MapView found, or null,
     * in which case map() throws on !!.
     */
    private fun mapView(view: View): MapView? {
        if (view is MapView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) mapView(view.getChildAt(i))?.let { return it }
        return null
    }
}
