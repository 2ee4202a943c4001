/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a latitude/longitude
 * rectangle. It may cross the 180th meridian: then its west (southwest) longitude is greater than its east
 * (northeast) one.
 */
package com.google.android.gms.maps.model

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    init {
        require(southwest.latitude <= northeast.latitude) {
            "southern latitude ${southwest.latitude} is above northern latitude ${northeast.latitude}"
        }
    }

    private val west: Double
        get() = southwest.longitude
    private val east: Double
        get() = northeast.longitude

    /** The middle of the rectangle (halfway in latitude and in longitude). */
    val center: LatLng
        get() {
            val latitude = (southwest.latitude + northeast.latitude) / 2
            val longitude = if (west <= east) (west + east) / 2 else (west + east + 360.0) / 2
            return LatLng(latitude, longitude)
        }

    fun contains(point: LatLng): Boolean =
        point.latitude >= southwest.latitude && point.latitude <= northeast.latitude &&
                containsLongitude(point.longitude)

    /** The smallest bounds that hold these bounds and [point]; they grow east or west, whichever is shorter. */
    fun including(point: LatLng): LatLngBounds {
        val south = minOf(southwest.latitude, point.latitude)
        val north = maxOf(northeast.latitude, point.latitude)
        var newWest = west
        var newEast = east
        if (!containsLongitude(point.longitude)) {
            val growEast = (point.longitude - east + 360.0) % 360.0
            val growWest = (west - point.longitude + 360.0) % 360.0
            if (growWest < growEast) newWest = point.longitude else newEast = point.longitude
        }
        return LatLngBounds(LatLng(south, newWest), LatLng(north, newEast))
    }

    private fun containsLongitude(longitude: Double): Boolean =
        if (west <= east) longitude in west..east else longitude >= west || longitude <= east

    override fun equals(other: Any?): Boolean =
        other is LatLngBounds && other.southwest == southwest && other.northeast == northeast

    override fun hashCode(): Int = southwest.hashCode() * 31 + northeast.hashCode()

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"

    /** Builds the smallest bounds that hold every included point. */
    class Builder {
        private var bounds: LatLngBounds? = null

        fun include(point: LatLng): Builder {
            bounds = bounds?.including(point) ?: LatLngBounds(point, point)
            return this
        }

        fun build(): LatLngBounds = bounds ?: throw IllegalStateException("no point was included in the bounds")
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
