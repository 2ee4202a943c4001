/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: the corners of the part of
 * the map the camera shows (near = bottom of the view, far = top) and the bounds that hold them.
 */
package com.google.android.gms.maps.model

class VisibleRegion(
    val nearLeft: LatLng,
    val nearRight: LatLng,
    val farLeft: LatLng,
    val farRight: LatLng,
    val latLngBounds: LatLngBounds
)
