package pl.norririo.treespot.application_core

import com.google.android.gms.location.LocationRequest

/**
 * The location requests the app makes.
 */
object LocationRequests {
    /**
     * A precise location, now: every second.
     */
    val fastLocationRequest: LocationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(1000)
        .setFastestInterval(500)
}
