/*
 * Stand-in for Google Play services (play-services-base), which these machines lack. The stand-in in stubs/
 * is the service itself (maps, fused location), so it is always there and up to date.
 */
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {

    /**
     * Answers [ConnectionResult.SUCCESS]: the stand-in service is part of the program, so it can be neither
     * missing, disabled nor outdated on any device it runs on.
     */
    fun isGooglePlayServicesAvailable(context: Context?): Int = ConnectionResult.SUCCESS

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
