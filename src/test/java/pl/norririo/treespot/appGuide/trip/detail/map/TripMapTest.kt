package pl.norririo.treespot.appGuide.trip.detail.map

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider

class TripMapTest : AppTest() {

    private fun mapView(view: View = host.activity.window.decorView): MapView? = view as? MapView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { mapView(group.getChildAt(it)) }.firstOrNull() }

    @Test
    fun theTripMapShowsTheTraceItsPlacesAndFlagsFramedAndAPlaceInfoWindowOpensTheDetail() {
        startOnHome()
        val trip = steps("tap Routes", "wait 1500", "tap Trail around the valley", "wait 2500")
        // The trip's places, and the start and end flags (no titles) at the ends of its trace
        assertTrue(trip, trip.contains(
            "map: ?@49.0175,22.8143, ?@48.997,22.893, Church in Sianki, Manor in Sianki, Church in Beniowa, Sources of the San, Uzhok Pass"
        ))
        val map = mapView()!!.mapForHost
        assertEquals(1, map.tileOverlays.count { it.tileProvider is RouterTileProvider })
        val seen = map.projection.visibleRegion.latLngBounds
        assertTrue("$seen", seen.contains(LatLng(49.0175, 22.8143)) && seen.contains(LatLng(48.997, 22.893)))
        assertTrue(steps("marker Manor in Sianki").contains("  item_name: Manor in Sianki"))
        val place = steps("tap Manor in Sianki", "wait 1500")
        assertTrue(place, place.contains("item_detail_name: Manor in Sianki"))
    }
}
