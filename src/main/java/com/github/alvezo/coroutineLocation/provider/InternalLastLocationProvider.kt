/*
 * Reads the device's last known location through the fused location client and keeps one
 * process-wide copy of the newest successful state. getLastLocation first checks that the GPS or
 * network provider is on, and returns LocationDisabled at once when neither is. Otherwise it
 * suspends until the client's task completes, then caches the result. Sessions also pass every
 * update to cache, and lastCached reads the copy back without waiting.
 */
package com.github.alvezo.coroutineLocation.provider

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.github.alvezo.coroutineLocation.session.SessionManager
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutineLocation.toLocationState
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The device's last known location; every state that reaches the app is kept as the cached one.
 */
class InternalLastLocationProvider {

    fun isLocationEnabled(): Boolean {
        val manager = SessionManager.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    suspend fun getLastLocation(): LocationState {
        if (!isLocationEnabled()) return LocationState.LocationDisabled
        val task = LocationServices.getFusedLocationProviderClient(SessionManager.appContext).lastLocation
        return suspendCancellableCoroutine<LocationState> { continuation ->
            task.addOnCompleteListener { continuation.resume(it.toLocationState()) }
        }.also { cache(it) }
    }

    companion object {
        @Volatile
        private var cached: LocationState = LocationState.NoLocation

        fun cache(state: LocationState) {
            // Only Success replaces the copy, so a later NoLocation or other state leaves the
            // previous position in place. Before any success the getter gives NoLocation.
            if (state is LocationState.Success) cached = state
        }

        val lastCached: LocationState get() = cached
    }
}
