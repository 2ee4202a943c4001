/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a change of the map camera,
 * made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera. It is worked out against the
 * map's camera and view size at the time it is applied.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val resolve: (GoogleMap) -> CameraPosition)
