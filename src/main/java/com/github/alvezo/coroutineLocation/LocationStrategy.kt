/*
 * Declares what a location source offers: a synchronous check that device location is on, a
 * suspending read of the last location, and suspending updates delivered to a listener.
 */
package com.github.alvezo.coroutineLocation

import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutineLocation.state.LocationStateListener
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest

interface LocationStrategy {
    fun isLocationEnabled(): Boolean
    suspend fun getLastUserLocation(): LocationState
    suspend fun startListening(coroutinePermissions: SuspendPermissions?, locationRequest: LocationRequest, locationListener: LocationStateListener)
}
