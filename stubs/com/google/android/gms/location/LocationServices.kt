/*
 * Stand-in for Google Play services (play-services-location), which these machines lack: the entry point to the
 * fused location client.
 */
package com.google.android.gms.location

import android.content.Context

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
