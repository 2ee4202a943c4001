/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: what MapView.getMapAsync
 * calls once the map can be used.
 */
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
