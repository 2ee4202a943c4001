/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: makes the camera changes
 * that GoogleMap.moveCamera/animateCamera apply. Zoom changes keep the target, bearing and tilt; target changes
 * keep the zoom, bearing and tilt; fitting bounds gives bearing and tilt 0.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

object CameraUpdateFactory {

    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = CameraUpdate { cameraPosition }

    @JvmStatic
    fun newLatLng(latLng: LatLng): CameraUpdate = CameraUpdate { map ->
        val camera = map.cameraPosition
        CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing)
    }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate { map ->
        val camera = map.cameraPosition
        CameraPosition(latLng, zoom, camera.tilt, camera.bearing)
    }

    /**
     * Centres [bounds] in the map view (less the map padding) at the greatest zoom at which they fit with
     * [padding] pixels left free on each side. The map view must have been laid out.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate { map ->
        val viewport = map.viewport()
        check(viewport.width > 0 && viewport.height > 0) {
            "The map view has no size yet (it has not been laid out), so bounds can't be fitted into it"
        }
        fit(
            bounds,
            viewport.width - viewport.paddingLeft - viewport.paddingRight - 2 * padding,
            viewport.height - viewport.paddingTop - viewport.paddingBottom - 2 * padding,
            viewport
        )
    }

    /** As [newLatLngBounds], but fits the bounds into a box of [width] x [height] pixels. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate =
        CameraUpdate { map -> fit(bounds, width - 2 * padding, height - 2 * padding, map.viewport()) }

    @JvmStatic
    fun zoomIn(): CameraUpdate = zoomWith { it + 1f }

    @JvmStatic
    fun zoomOut(): CameraUpdate = zoomWith { it - 1f }

    @JvmStatic
    fun zoomTo(zoom: Float): CameraUpdate = zoomWith { zoom }

    private fun zoomWith(newZoom: (Float) -> Float): CameraUpdate = CameraUpdate { map ->
        val camera = map.cameraPosition
        CameraPosition(camera.target, newZoom(camera.zoom), camera.tilt, camera.bearing)
    }

    private fun fit(bounds: LatLngBounds, width: Int, height: Int, viewport: Viewport): CameraPosition {
        val westX = WebMercator.x(bounds.southwest.longitude)
        var spanX = WebMercator.x(bounds.northeast.longitude) - westX
        // Bounds across the 180th meridian.
        if (spanX < 0) spanX += 1.0
        val northY = WebMercator.y(bounds.northeast.latitude)
        val southY = WebMercator.y(bounds.southwest.latitude)
        val spanY = southY - northY
        val zoom = if (width <= 0 || height <= 0) {
            Float.NEGATIVE_INFINITY
        } else {
            min(zoomToFit(spanX, width, viewport), zoomToFit(spanY, height, viewport)).toFloat()
        }
        val center = LatLng(
            WebMercator.latitude((northY + southY) / 2),
            WebMercator.longitude(westX + spanX / 2)
        )
        // The map clamps the zoom to its range.
        return CameraPosition(center, zoom, 0f, 0f)
    }

    /** The zoom at which [span] (a part of the world) is [pixels] wide. */
    private fun zoomToFit(span: Double, pixels: Int, viewport: Viewport): Double =
        if (span <= 0.0) Double.POSITIVE_INFINITY else ln(pixels / (viewport.worldSize(0f) * span)) / ln(2.0)
}
