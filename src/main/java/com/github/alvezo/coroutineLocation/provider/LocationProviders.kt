package com.github.alvezo.coroutineLocation.provider

import com.github.alvezo.coroutineLocation.initializer.ProductionStrategy
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutineLocation.state.LocationStateListener
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Listens in the scope until it or the returned job is cancelled: the permission first, then
 * LocationDisabled when the device's location is off, else every new location.
 */
fun CoroutineScope.observeLocation(
    locationRequest: LocationRequest,
    permission: SuspendPermissions? = null,
    listener: (LocationState) -> Unit
): Job = launch {
    if (!ProductionStrategy.isLocationEnabled()) {
        listener(LocationState.LocationDisabled)
        return@launch
    }
    ProductionStrategy.startListening(permission, locationRequest, object : LocationStateListener {
        override fun onNewState(locationState: LocationState) = listener(locationState)
    })
}

/**
 * The last location that reached the app, without waiting for a new one.
 */
fun getLastCachedLocation(): LocationState = InternalLastLocationProvider.lastCached

/**
 * Listens until a location comes, or until maxStates states without one came; gives the last state.
 */
suspend fun waitForLocation(
    locationRequest: LocationRequest,
    permission: SuspendPermissions?,
    maxStates: Int
): LocationState = coroutineScope {
    val answer = CompletableDeferred<LocationState>()
    var count = 0
    val job = observeLocation(locationRequest, permission) { state ->
        count++
        if (state is LocationState.Success || count >= maxStates || state is LocationState.NoPermission) answer.complete(state)
    }
    job.invokeOnCompletion { answer.complete(getLastCachedLocation()) }
    answer.await().also { job.cancel() }
}
