/*
 * Drives the trail network map through the host's scripted steps. Each test checks both the text
 * that `steps` returns and the `GoogleMap` behind the `MapView`: its markers, tile overlays and
 * camera. Every test starts on the home screen. The private helpers walk the view tree to reach
 * the `MapView` or `LineChart`, and count the tile overlays whose provider is a
 * `RouterTileProvider`. Tests that tap a trail call `waitForTheRouter` before the tap.
 */
package pl.norririo.treespot.trailNetworkMap

import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider

class TrailNetworkMapTest : AppTest() {

    /**
     * The map line when all five places show as single markers; tests match it as one substring,
     * so the names and their order must match exactly.
     */
    private val places = "map: Church in Sianki, Manor in Sianki, Church in Beniowa, Sources of the San, Uzhok Pass"

    /**
     * Searches depth-first from the activity window's decor view, returning the view itself when
     * it has the type, otherwise the first match among its children in index order; views in other
     * windows, such as dialogs, are not reached.
     */
    private fun <T : Any> find(type: Class<T>, view: View = host.activity.window.decorView): T? = type.takeIf { it.isInstance(view) }?.cast(view)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { find(type, group.getChildAt(it)) }.firstOrNull() }

    /** The map on screen, as the stand-in keeps it (what the code drew on it, the camera). */
    private fun map(): GoogleMap = find(MapView::class.java)!!.mapForHost

    /** The segment layers: the network, and the selected trip over it. */
    private fun networkOverlays() = map().tileOverlays.count { it.tileProvider is RouterTileProvider }

    @Test
    fun theMapFromHomeDrawsTheNetworkClustersThePlacesAndOpensAPlaceFromItsInfoWindow() {
        startOnHome()
        val home = steps("tap Map", "wait 5000")
        assertTrue(home, home.contains(places))
        // Only the network layer exists before a trip is selected; selecting a trip raises this
        // count to 2.
        assertEquals(1, networkOverlays())
        // Zoomed out the five places join in one cluster, zoomed in they split again
        val far = steps("mapmove 49.0,22.85,9")
        // At zoom 9 no place name remains on the map line, only a `?@` entry.
        assertTrue(far, far.contains("map: ?@") && !far.contains("Church"))
        // At zoom 16 all five single markers return.
        assertTrue(steps("mapmove 49.0,22.85,16").contains(places))
        val layers = steps("tap Map layers")
        assertTrue(layers, layers.startsWith("dialog:") && layers.contains("md_title: OpenStreetMap"))
        steps("tap OpenStreetMap")
        // The `marker` step shows the place's info window; tapping the name there opens the
        // place's detail in `AppActivity`.
        assertTrue(steps("marker Church in Sianki").contains("item_name: Church in Sianki"))
        val place = steps("tap Church in Sianki", "wait 1500")
        assertTrue(place, place.contains("AppActivity") && place.contains("item_detail_name: Church in Sianki"))
        // The user location button follows the device
        steps("back", "tapid location_button", "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.01,22.85", "wait 1500", "tapid location_button", "wait 1000")
        // The camera must follow the simulated fix to within 0.001 degrees of latitude, about 110
        // m.
        assertEquals(49.01, map().cameraPosition.target.latitude, 0.001)
    }

    @Test
    fun bieszczadyYesterdayAndTodayOpensTheMapOnTheOldMapWhichTheToolbarTogglesOff() {
        startOnHome()
        val old = steps("tap Bieszczady yesterday and today", "wait 3500")
        assertTrue(old, old.contains("old_map_button: Hide the old map of Sianki"))
        // The old map opens at exactly zoom 15, centred to within 1e-6 degrees of latitude
        // 49.017002.
        assertEquals(15f, map().cameraPosition.zoom)
        assertEquals(49.017002, map().cameraPosition.target.latitude, 1e-6)
        // The same button flips its label from Hide to Show.
        assertTrue(steps("tapid old_map_button").contains("old_map_button: Show the old map of Sianki"))
    }

    @Test
    fun aTappedTripOpensItsPanelWithInfoChartAndPlacesAndClosingItClearsTheTrip() {
        startOnHome()
        steps("tap Map", "wait 3000")
        waitForTheRouter()
        // A tap on segment 1 lists the trips along it in a cloud (a user taps again when the first tap shows nothing)
        val cloud = (1..3).asSequence().map { steps("mapmove 49.01527,22.82018,15", "mapclick 49.01527,22.82018", "wait 1000") }
            .firstOrNull { it.contains("name: Trail around the valley") } ?: host.screen
        assertTrue(cloud, cloud.contains("name: Audio guide: Sianki") && cloud.contains("name: Trail around the valley"))
        val info = steps("tap Trail around the valley", "wait 2000")
        assertTrue(info, info.contains("trip_detail_name: Trail around the valley") && info.contains("trip_length: 9.3 km"))
        // The selected trip's layer sits over the network, so there are now two router overlays.
        assertEquals(2, networkOverlays())
        steps("tapid chart_panel_button")
        // The elevation chart's values must span more than 200 on the y axis, taken from the
        // chart's `LineData` over all its entries.
        assertTrue(find(LineChart::class.java)!!.data!!.let { it.yMax - it.yMin } > 200f)
        assertTrue(steps("tapid poi_panel_button", "wait 500").contains("item_name: Church in Sianki"))
        assertFalse(steps("tapid close_panel_button").contains("item_name"))
        // Closing the panel clears the trip, so only the network overlay is left.
        assertEquals(1, networkOverlays())
    }

    @Test
    fun aLongPressShowsTheLocationCloudWhoseShareOffersTheLocationAndGoogleMaps() {
        startOnHome()
        val cloud = steps("tap Map", "wait 3000", "maplongclick 49.02,22.83")
        // 49.02 is 49° plus 0.02 × 60 = 1.2', that is 1'12"; 22.83 is 22° plus 0.83 × 60 = 49.8',
        // that is 49'48".
        assertTrue(cloud, cloud.contains("lat_long: N 49°1'12\" E 22°49'48\"") && cloud.contains("share: Share"))
        val share = steps("tap Share")
        assertTrue(share, share.startsWith("dialog:") && share.contains("share_location: Share the location")
            && share.contains("open_google_maps: Open in Google Maps"))
        // Choosing Share the location leaves no dialog on top.
        assertFalse(steps("tap Share the location").startsWith("dialog:"))
        waitForTheRouter()
        // After the share, a plain tap on the same spot no longer shows the location cloud.
        assertFalse(steps("mapclick 49.02,22.83").contains("lat_long"))
    }

    @Test
    fun theMapFromAPlaceListShowsThePlacesOfThatListOnly() {
        startOnHome()
        val map = steps("tap Places", "wait 1500", "tap Churches", "wait 1500", "tapid fab", "wait 4000")
        // The trailing newline makes these three churches the whole map line, so no other place is
        // drawn.
        assertTrue(map, map.contains("map: Church in Beniowa, Church in Sianki, Manor in Sianki\n"))
        // No trips are loaded: a tap on a trail lists none
        waitForTheRouter()
        // The tap that lists the trail when the map is opened from home finds nothing here.
        assertFalse(steps("mapclick 49.01527,22.82018", "wait 1000").contains("name: Trail around the valley"))
    }
}
