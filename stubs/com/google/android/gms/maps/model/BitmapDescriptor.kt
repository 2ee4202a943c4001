/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: an image for a marker or
 * ground overlay. It keeps what it was made from, so a host can tell the images on the map apart: a drawable
 * resource, a bitmap, or the default marker in a hue (degrees on the colour wheel).
 */
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(
    val resourceId: Int? = null,
    val bitmap: Bitmap? = null,
    val defaultMarkerHue: Float? = null
) {
    override fun toString(): String = when {
        resourceId != null -> "BitmapDescriptor(resource=0x${Integer.toHexString(resourceId)})"
        bitmap != null -> "BitmapDescriptor(bitmap ${bitmap.width}x${bitmap.height})"
        else -> "BitmapDescriptor(default marker, hue=$defaultMarkerHue)"
    }
}
