package pl.norririo.library.location_provider_library.location

import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

/**
 * The user's location, as Rx streams of [LocationState].
 */
interface CustomLocationProvider {

    /**
     * The location the device knows now, once.
     */
    fun getLastUserLocation(): Observable<out LocationState>

    /**
     * Each new location, until disposed.
     */
    fun observeUserLocation(request: LocationRequest = defaultLocationRequest): Observable<out LocationState>

    companion object {
        val defaultLocationRequest: LocationRequest
            get() = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(1000)
    }
}
