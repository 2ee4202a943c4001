/*
 * Stand-in for Google Play services (play-services-location), which these machines lack: what the fused
 * location client calls with each delivery of fixes.
 */
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
