/*
 * Checks a trip's map: the markers for its places and its two flags, the route tile overlay, the
 * camera framing the trace, and a place's info window opening the detail. A second test, drawn
 * natively, drives the navigation panel. It puts the camera on the device's position, zooms out to
 * the whole route, and reverses, which swaps the start and end flags.
 */
package pl.norririo.treespot.appGuide.trip.detail.map

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.appGuide.R

class TripMapTest : AppTest() {

    /**
     * Depth-first search of the view tree for the first MapView, returning null when there is
     * none.
     */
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
        // Exactly one overlay uses RouterTileProvider, so the route tiles are not added twice.
        assertEquals(1, map.tileOverlays.count { it.tileProvider is RouterTileProvider })
        val seen = map.projection.visibleRegion.latLngBounds
        // Both ends of the trace must lie inside the visible region, so the camera frames the
        // whole trace.
        assertTrue("$seen", seen.contains(LatLng(49.0175, 22.8143)) && seen.contains(LatLng(48.997, 22.893)))
        // Tapping a marker shows an info window listing the place name.
        assertTrue(steps("marker Manor in Sianki").contains("  item_name: Manor in Sianki"))
        val place = steps("tap Manor in Sianki", "wait 1500")
        assertTrue(place, place.contains("item_detail_name: Manor in Sianki"))
    }

    /** Natively drawn, as StartApp's screens: the panel's bottom sheet is pulled up only so. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theNavigationPanelResetsTheCameraToTheDeviceZoomsOutToTheTraceAndReversingSwapsTheFlags() {
        startOnHome()
        steps("tap Routes", "wait 1500", "tap Trail around the valley", "wait 2500",
            "grant ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "location 49.0175,22.8143", "tap Navigate", "wait 1000")
        val map = mapView()!!.mapForHost
        steps("swipe sliding up", "tap My position", "wait 1500")
        assertEquals(49.0175, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(22.8143, map.cameraPosition.target.longitude, 1e-6)
        // My position puts the camera on the fake location at zoom 20.
        assertEquals(20f, map.cameraPosition.zoom, 0.01f)
        steps("swipe sliding up", "tap Whole route", "wait 500")
        val seen = map.projection.visibleRegion.latLngBounds
        assertTrue("$seen", seen.contains(LatLng(49.0175, 22.8143)) && seen.contains(LatLng(48.997, 22.893)))
        // A lambda, so the flag positions are read again after the reverse. single fails unless
        // each flag icon sits on exactly one marker.
        val flags = { listOf(R.drawable.flag_start, R.drawable.flag_end).map { flag -> map.markers.single { it.icon.resourceId == flag }.position } }
        assertEquals(listOf(LatLng(49.0175, 22.8143), LatLng(48.997, 22.893)), flags())
        steps("swipe sliding up", "tap Reverse direction", "wait 1000")
        // Reversing swaps the two flag positions.
        assertEquals(listOf(LatLng(48.997, 22.893), LatLng(49.0175, 22.8143)), flags())
    }
}
