/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: where the map camera looks
 * (target), how near (zoom), how tilted (degrees from straight down, [0, 90]) and which way (bearing, degrees
 * clockwise from north, [0, 360)).
 */
package com.google.android.gms.maps.model

class CameraPosition(target: LatLng, zoom: Float, tilt: Float, bearing: Float) {

    val target: LatLng = target
    val zoom: Float = zoom
    val tilt: Float = tilt.coerceIn(0f, 90f)
    val bearing: Float = (bearing % 360f + 360f) % 360f

    override fun equals(other: Any?): Boolean =
        other is CameraPosition && other.target == target && other.zoom == zoom && other.tilt == tilt &&
                other.bearing == bearing

    override fun hashCode(): Int =
        ((target.hashCode() * 31 + zoom.hashCode()) * 31 + tilt.hashCode()) * 31 + bearing.hashCode()

    override fun toString(): String = "CameraPosition{target=$target, zoom=$zoom, tilt=$tilt, bearing=$bearing}"

    /** Starts empty (zoom, tilt and bearing 0) or from a given position; the target must be set before build. */
    class Builder() {
        private var target: LatLng? = null
        private var zoom = 0f
        private var tilt = 0f
        private var bearing = 0f

        constructor(previous: CameraPosition) : this() {
            target = previous.target
            zoom = previous.zoom
            tilt = previous.tilt
            bearing = previous.bearing
        }

        fun target(location: LatLng): Builder = apply { target = location }

        fun zoom(zoom: Float): Builder = apply { this.zoom = zoom }

        fun tilt(tilt: Float): Builder = apply { this.tilt = tilt }

        fun bearing(bearing: Float): Builder = apply { this.bearing = bearing }

        fun build(): CameraPosition =
            CameraPosition(target ?: throw IllegalStateException("the camera target was not set"), zoom, tilt, bearing)
    }
}
