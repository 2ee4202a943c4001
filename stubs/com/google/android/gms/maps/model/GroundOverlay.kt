/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: an image that the code laid
 * on a GoogleMap over given bounds.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class GroundOverlay internal constructor(private val map: GoogleMap, val id: String, options: GroundOverlayOptions) {

    val image: BitmapDescriptor =
        options.imageValue ?: throw IllegalArgumentException("a ground overlay needs an image")

    val bounds: LatLngBounds =
        options.boundsValue ?: throw IllegalArgumentException("a ground overlay needs a position")

    var transparency: Float = options.transparencyValue

    var zIndex: Float = options.zIndexValue

    fun remove() {
        map.removeGroundOverlay(this)
    }

    override fun toString(): String =
        "GroundOverlay($id, image=$image, bounds=$bounds, transparency=$transparency, zIndex=$zIndex)"
}
