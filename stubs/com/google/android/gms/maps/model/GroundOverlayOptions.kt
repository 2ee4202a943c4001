/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: what a ground overlay (an
 * image laid on the map) is made with.
 */
package com.google.android.gms.maps.model

class GroundOverlayOptions {
    internal var imageValue: BitmapDescriptor? = null
    internal var boundsValue: LatLngBounds? = null
    internal var transparencyValue = 0f
    internal var zIndexValue = 0f

    fun image(imageDescriptor: BitmapDescriptor): GroundOverlayOptions = apply { imageValue = imageDescriptor }

    /** The image is stretched over [bounds]. */
    fun positionFromBounds(bounds: LatLngBounds): GroundOverlayOptions = apply { boundsValue = bounds }

    /** 0 = opaque, 1 = invisible. */
    fun transparency(transparency: Float): GroundOverlayOptions = apply {
        require(transparency in 0f..1f) { "transparency must be in [0, 1]: $transparency" }
        transparencyValue = transparency
    }

    fun zIndex(zIndex: Float): GroundOverlayOptions = apply { zIndexValue = zIndex }
}
