package pl.norririo.library.compass_view

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The initial bearing from the start to the end, in degrees clockwise from north, 0 until 360.
 */
fun angleFromCoordinate(latitudeStart: Double, longitudeStart: Double, latitudeEnd: Double, longitudeEnd: Double): Double {
    val lat1 = Math.toRadians(latitudeStart)
    val lat2 = Math.toRadians(latitudeEnd)
    val deltaLng = Math.toRadians(longitudeEnd - longitudeStart)
    val y = sin(deltaLng) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLng)
    return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
}
