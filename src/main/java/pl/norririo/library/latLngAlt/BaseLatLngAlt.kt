/*
 * An immutable latitude, longitude and altitude value; the two-argument constructor marks the
 * altitude as LatLngAlt.UNKNOWN_ALTITUDE, and toString leaves the altitude out in that case.
 */
package pl.norririo.library.latLngAlt

import co.touchlab.stately.freeze

data class BaseLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double
) : LatLngAlt {

    /**
     * Stately's freeze makes the instance immutable for sharing across threads in Kotlin/Native.
     */
    init {
        freeze()
    }

    constructor(latitude: Double, longitude: Double) : this(
        latitude = latitude,
        longitude = longitude,
        altitude = LatLngAlt.UNKNOWN_ALTITUDE
    )

    override fun toString(): String {
        return if (altitude == LatLngAlt.UNKNOWN_ALTITUDE) {
            "Latitude: $latitude Longitude $longitude"
        } else {
            "Latitude: $latitude Longitude $longitude Altitude $altitude"
        }
    }
}
