/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a line that the code drew
 * on a GoogleMap, kept with its points, colour and width.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Polyline internal constructor(private val map: GoogleMap, val id: String, options: PolylineOptions) {

    var points: List<LatLng> = options.pointList.toList()
        set(value) {
            field = value.toList()
        }

    var color: Int = options.colorValue

    var width: Float = options.widthValue

    fun remove() {
        map.removePolyline(this)
    }

    override fun toString(): String =
        "Polyline($id, ${points.size} points, color=#${Integer.toHexString(color)}, width=$width)"
}
