/*
 * Draws a start flag marker and an end flag marker on a ControlledMapView. Each show method runs
 * inside runOnMap, removes the marker of its own kind that the matching field holds, adds a new
 * one and stores the returned handle. The hide methods remove the marker and null the field.
 * reverseMarkers swaps the two positions by redrawing both markers.
 */
package pl.norririo.treespot.application_core

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt

class MapNavigationOverlay(val mapView: ControlledMapView) {
    private var endMarker: Marker? = null
    private var startMarker: Marker? = null

    fun hideStartMarker() = removeStartMarker()

    /**
     * Both positions are read before either redraw, because showStartMarker replaces startMarker,
     * whose position is needed for the new end marker.
     */
    fun reverseMarkers() {
        val startMarkerPosition = endMarker?.position?.toLatLngAlt()
        val endMarkerPosition = startMarker?.position?.toLatLngAlt()
        // Does nothing unless both markers are currently stored.
        if (startMarkerPosition != null && endMarkerPosition != null) {
            showStartMarker(startMarkerPosition)
            showEndMarker(endMarkerPosition)
        }
    }

    fun showStartMarker(position: LatLngAlt) {
        // Removal and adding both happen inside the map callback, so the old marker is replaced
        // right before the new one is added.
        mapView.runOnMap {
            removeStartMarker()
            val markerOptions = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_start))
                position(position.toLatLng())
            }
            startMarker = it.addMarker(markerOptions)
        }
    }

    /**
     * Does nothing to the map when no start marker is stored. Nulling the field lets
     * reverseMarkers treat the marker as absent.
     */
    private fun removeStartMarker() {
        startMarker?.remove()
        startMarker = null

    }

    private fun removeEndMarker() {
        endMarker?.remove()
        endMarker = null
    }

    fun showEndMarker(position: LatLngAlt) {
        mapView.runOnMap {
            removeEndMarker()
            val markerOptions = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_end))
                position(position.toLatLng())
            }
            endMarker = it.addMarker(markerOptions)
        }
    }

    fun hideEndMarker() = removeEndMarker()
}
