/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: makes the images of
 * markers and overlays.
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap

object BitmapDescriptorFactory {

    /** The hue of the default (red) marker. */
    private const val HUE_RED = 0f

    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId = resourceId)

    /** The image is a copy, so later changes to [image] do not reach the map. */
    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor =
        BitmapDescriptor(bitmap = image.copy(image.config ?: Bitmap.Config.ARGB_8888, false))

    @JvmStatic
    fun defaultMarker(): BitmapDescriptor = defaultMarker(HUE_RED)

    @JvmStatic
    fun defaultMarker(hue: Float): BitmapDescriptor {
        require(hue >= 0f && hue < 360f) { "hue must be in [0, 360): $hue" }
        return BitmapDescriptor(defaultMarkerHue = hue)
    }
}
