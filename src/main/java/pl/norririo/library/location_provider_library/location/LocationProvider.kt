/*
 * Both streams go through whenAllowed, which asks the fragment for the permission and then checks
 * that a location provider is on. If either step fails, the stream emits a single NoPermission or
 * LocationDisabled instead. getLastUserLocation emits one state from the fused client's last
 * location and completes. observeUserLocation emits a Success for each update until it is
 * disposed. Subscription happens on the main thread, which requestLocationPermission needs.
 */
package pl.norririo.library.location_provider_library.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.library.location_provider_library.fragment.AbstractPermissionFragment

/**
 * The user's location through the fused location client, asking for the permission through the
 * fragment when needed. Works while the fragment is attached.
 */
class LocationProvider(private val fragment: AbstractPermissionFragment) : CustomLocationProvider {

    /**
     * whenAllowed calls this lambda only after the permission was granted.
     */
    @SuppressLint("MissingPermission")
    override fun getLastUserLocation(): Observable<out LocationState> = whenAllowed { context ->
        Observable.create<LocationState> { emitter ->
            LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnCompleteListener { task ->
                emitter.onNext(task.result?.let { LocationState.Success(it) } ?: LocationState.NoLocation)
                // Completes after exactly one state; a null last location gives NoLocation.
                emitter.onComplete()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun observeUserLocation(request: LocationRequest): Observable<out LocationState> = whenAllowed { context ->
        Observable.create<LocationState> { emitter ->
            val client = LocationServices.getFusedLocationProviderClient(context)
            // Each batch of updates emits only its newest location.
            val callback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    emitter.onNext(LocationState.Success(locationResult.lastLocation))
                }
            }
            // The main looper delivers the callbacks on the main thread.
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            // Disposing the stream removes the callback, so the client stops sending updates.
            emitter.setCancellable { client.removeLocationUpdates(callback) }
        }
    }

    /**
     * [locations] when the app may read the location and the device has it on; otherwise the
     * state that says why not.
     */
    private fun whenAllowed(locations: (Context) -> Observable<LocationState>): Observable<LocationState> =
        Observable.defer {
            // Inside defer, every subscription asks for the permission again instead of once when
            // the stream is built.
            fragment.requestLocationPermission().flatMapObservable { granted ->
                val context = fragment.requireContext().applicationContext
                // The permission is checked first, so when it is denied and location is off, the
                // result is NoPermission.
                when {
                    !granted -> Observable.just<LocationState>(LocationState.NoPermission)
                    !isLocationEnabled(context) -> Observable.just<LocationState>(LocationState.LocationDisabled)
                    else -> locations(context)
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Location counts as enabled when either the GPS provider or the network provider is on.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
