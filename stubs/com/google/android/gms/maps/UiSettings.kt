/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: which of the map's own
 * controls are switched on. The stand-in draws no controls; it keeps the settings for the host to read.
 */
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isCompassEnabled = true
    var isZoomControlsEnabled = false
    var isMyLocationButtonEnabled = true
    var isMapToolbarEnabled = true

    override fun toString(): String =
        "UiSettings(compass=$isCompassEnabled, zoomControls=$isZoomControlsEnabled, " +
                "myLocationButton=$isMyLocationButtonEnabled, mapToolbar=$isMapToolbarEnabled)"
}
