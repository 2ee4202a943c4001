/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: converts between points on
 * the earth and pixels of the map view, with Web-Mercator maths for one camera position and view size (a
 * snapshot: it doesn't follow later camera moves). Zoom z shows the world 256 dp * 2^z wide; the camera target
 * sits in the middle of the view less the map padding, and the bearing turns the map about it. Tilt is not
 * drawn: the map is seen from straight above.
 */
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sinh

class Projection internal constructor(private val camera: CameraPosition, private val viewport: Viewport) {

    private val worldSize = viewport.worldSize(camera.zoom)
    private val bearing = Math.toRadians(camera.bearing.toDouble())
    private val targetX = WebMercator.x(camera.target.longitude)
    private val targetY = WebMercator.y(camera.target.latitude)

    fun toScreenLocation(location: LatLng?): Point {
        requireNotNull(location) { "no location to project" }
        var dx = WebMercator.x(location.longitude) - targetX
        // The copy of the world nearest to the camera target.
        dx -= Math.round(dx)
        val worldDx = dx * worldSize
        val worldDy = (WebMercator.y(location.latitude) - targetY) * worldSize
        val screenDx = worldDx * cos(bearing) + worldDy * sin(bearing)
        val screenDy = -worldDx * sin(bearing) + worldDy * cos(bearing)
        return Point((viewport.centerX + screenDx).roundToInt(), (viewport.centerY + screenDy).roundToInt())
    }

    fun fromScreenLocation(point: Point): LatLng {
        val screenDx = point.x - viewport.centerX
        val screenDy = point.y - viewport.centerY
        val worldDx = screenDx * cos(bearing) - screenDy * sin(bearing)
        val worldDy = screenDx * sin(bearing) + screenDy * cos(bearing)
        val y = (targetY + worldDy / worldSize).coerceIn(0.0, 1.0)
        return LatLng(WebMercator.latitude(y), WebMercator.longitude(targetX + worldDx / worldSize))
    }

    /** The part of the map inside the view less the map padding. */
    val visibleRegion: VisibleRegion
        get() {
            val left = viewport.paddingLeft
            val top = viewport.paddingTop
            val right = viewport.width - viewport.paddingRight
            val bottom = viewport.height - viewport.paddingBottom
            val nearLeft = fromScreenLocation(Point(left, bottom))
            val nearRight = fromScreenLocation(Point(right, bottom))
            val farLeft = fromScreenLocation(Point(left, top))
            val farRight = fromScreenLocation(Point(right, top))
            val bounds = LatLngBounds.Builder()
                .include(nearLeft).include(nearRight).include(farLeft).include(farRight)
                .build()
            return VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds)
        }
}

/** The map view's size and padding in pixels, and its screen density. */
internal class Viewport(
    val width: Int,
    val height: Int,
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int,
    val density: Float
) {
    val centerX: Double
        get() = (paddingLeft + width - paddingRight) / 2.0
    val centerY: Double
        get() = (paddingTop + height - paddingBottom) / 2.0

    /** The width of the whole world in pixels at [zoom]. */
    fun worldSize(zoom: Float): Double = 256.0 * density * 2.0.pow(zoom.toDouble())
}

/** Web Mercator with the world as the unit square: x eastwards from 180° W, y southwards from the north edge. */
internal object WebMercator {
    const val MAX_LATITUDE = 85.05112877980659

    fun x(longitude: Double): Double = (longitude + 180.0) / 360.0

    fun y(latitude: Double): Double {
        val sinLatitude = sin(Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)))
        return 0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)
    }

    fun longitude(x: Double): Double = x * 360.0 - 180.0

    fun latitude(y: Double): Double = Math.toDegrees(atan(sinh(PI * (1 - 2 * y))))
}
