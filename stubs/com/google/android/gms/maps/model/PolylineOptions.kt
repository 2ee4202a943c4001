/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: what a polyline is made
 * with (by default black, 10 px wide).
 */
package com.google.android.gms.maps.model

import android.graphics.Color

class PolylineOptions {
    internal val pointList = mutableListOf<LatLng>()
    internal var colorValue = Color.BLACK
    internal var widthValue = 10f

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { pointList.addAll(points) }

    fun color(color: Int): PolylineOptions = apply { colorValue = color }

    /** The width in screen pixels. */
    fun width(width: Float): PolylineOptions = apply { widthValue = width }
}
