/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: readies the maps classes
 * (factories such as BitmapDescriptorFactory) before a map exists. The stand-in's classes need nothing loaded,
 * so they are always ready.
 */
package com.google.android.gms.maps

import android.content.Context
import com.google.android.gms.common.ConnectionResult

object MapsInitializer {

    /** Answers [ConnectionResult.SUCCESS]: the maps classes of the stand-in can always be used. */
    @JvmStatic
    fun initialize(context: Context): Int = ConnectionResult.SUCCESS
}
