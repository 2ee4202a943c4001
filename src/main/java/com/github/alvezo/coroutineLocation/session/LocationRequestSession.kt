/*
 * Shares one fused-location update stream among all listeners of a single request. Only the first
 * signUpForLocation, made while the list is empty, starts updates, which arrive on the main
 * looper. Each result becomes a LocationState, goes into the last-location cache, and then goes to
 * every listener. signOffFromLocation drops a listener. When the list becomes empty, it stops the
 * updates and asks SessionManager to remove this session.
 */
package com.github.alvezo.coroutineLocation.session

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import com.github.alvezo.coroutineLocation.provider.InternalLastLocationProvider
import com.github.alvezo.coroutineLocation.state.LocationStateListener
import com.github.alvezo.coroutineLocation.toLocationState
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * One stream of location updates for one request, shared by all its listeners; it stops and
 * leaves the SessionManager when the last listener signs off.
 */
class LocationRequestSession(val request: LocationRequest, val context: Context) {

    private val client = LocationServices.getFusedLocationProviderClient(context)
    private val listeners = mutableListOf<LocationStateListener>()

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            val state = result.toLocationState()
            InternalLastLocationProvider.cache(state)
            // Iterates over a copy, so a listener that signs off inside onNewState does not change
            // the list being looped over.
            listeners.toList().forEach { it.onNewState(state) }
        }
    }

    @SuppressLint("MissingPermission")
    fun signUpForLocation(listener: LocationStateListener) {
        if (listeners.isEmpty()) client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        listeners.add(listener)
    }

    fun signOffFromLocation(listener: LocationStateListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            client.removeLocationUpdates(callback)
            SessionManager.removeSession(this)
        }
    }
}
