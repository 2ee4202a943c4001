/*
 * Stand-in for Google Play services (play-services-location), which these machines lack: the fused location
 * client. It fuses the device's own providers: it reports the fixes that Android's LocationManager has, i.e.
 * the location the host sets (under Robolectric, ShadowLocationManager.simulateLocation or
 * setLastKnownLocation). Like the real client, it needs a granted location permission.
 */
package com.google.android.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task

class FusedLocationProviderClient internal constructor(context: Context) {

    private val context: Context = context.applicationContext ?: context
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The newest fix that any provider of the device holds, or null when the device knows no location yet.
     */
    val lastLocation: Task<Location>
        get() {
            checkLocationPermission()
            return Task(newestKnownLocation())
        }

    /**
     * Reports to [callback], on [looper] (the calling thread's one when null), each fix the device's providers
     * produce, no more often than the request's fastest interval. A fix the device already holds is reported
     * first. Asking again with the same callback replaces its earlier request.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        checkLocationPermission()
        val deliveryLooper = looper ?: Looper.myLooper()
        ?: throw IllegalStateException("requestLocationUpdates needs a looper on a thread without one")
        removeListener(callback)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }
        }
        synchronized(registrations) { registrations[callback] = listener }
        // The passive provider hears the fixes of every provider, each once.
        locationManager.requestLocationUpdates(
            LocationManager.PASSIVE_PROVIDER,
            request.fastestInterval,
            0f,
            listener,
            deliveryLooper
        )
        newestKnownLocation()?.let { known ->
            Handler(deliveryLooper).post {
                val stillRegistered = synchronized(registrations) { registrations[callback] === listener }
                if (stillRegistered) callback.onLocationResult(LocationResult.create(listOf(known)))
            }
        }
        return Task(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        removeListener(callback)
        return Task(null)
    }

    private fun removeListener(callback: LocationCallback) {
        val listener = synchronized(registrations) { registrations.remove(callback) } ?: return
        locationManager.removeUpdates(listener)
    }

    private fun newestKnownLocation(): Location? =
        locationManager.allProviders
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxWithOrNull(compareBy<Location>({ it.elapsedRealtimeNanos }, { it.time }))

    private fun checkLocationPermission() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) throw SecurityException("Location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
    }

    private companion object {
        /** Callbacks are the service's, not one client's: any client may remove what another registered. */
        val registrations = HashMap<LocationCallback, LocationListener>()
    }
}
