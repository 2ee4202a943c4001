/*
 * Stand-in for Google Play services (play-services-location), which these machines lack: the fixes that one
 * delivery of the fused location client carries, oldest first.
 */
package com.google.android.gms.location

import android.location.Location

class LocationResult private constructor(val locations: List<Location>) {

    /** The newest fix of this delivery. */
    val lastLocation: Location
        get() = locations.last()

    companion object {
        @JvmStatic
        fun create(locations: List<Location>): LocationResult {
            require(locations.isNotEmpty()) { "a location result holds at least one location" }
            return LocationResult(locations.toList())
        }
    }
}
