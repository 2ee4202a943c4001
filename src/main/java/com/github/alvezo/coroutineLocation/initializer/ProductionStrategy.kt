package com.github.alvezo.coroutineLocation.initializer

import com.github.alvezo.coroutineLocation.LocationStrategy
import com.github.alvezo.coroutineLocation.Logger
import com.github.alvezo.coroutineLocation.provider.InternalLastLocationProvider
import com.github.alvezo.coroutineLocation.session.LocationRequestSession
import com.github.alvezo.coroutineLocation.session.SessionManager
import com.github.alvezo.coroutineLocation.state.LocationState
import com.github.alvezo.coroutineLocation.state.LocationStateListener
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import com.google.android.gms.location.LocationRequest

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ProductionStrategy : LocationStrategy {
    /**
     * Synchronously checks if the device's location is enabled.
     */
    override fun isLocationEnabled() = InternalLastLocationProvider().isLocationEnabled()

    /**
     * Fetches users last location.
     */
    override suspend fun getLastUserLocation(): LocationState {
        val lastLocationProvider = InternalLastLocationProvider()
        return lastLocationProvider.getLastLocation()
    }

    /**
     * Adds location listener with specified [locationRequest]
     * This function suspends and listens for locations until you cancel the coroutine
     * (for example by using withTimeout). In order to change the request you will need to cancel
     * your coroutine and start a new one with new [locationRequest]
     *
     * Also see [LocationRequest]
     *  @param coroutinePermissions if you have already requested the permission statically (without calling this library's requestLocation()
     *  you should pass your [SuspendPermissions] that were used to get permission
     */
    override suspend fun startListening(
        coroutinePermissions: SuspendPermissions?,
        locationRequest: LocationRequest,
        locationListener: LocationStateListener
    ) {
        // Never completed, so awaiting it suspends until the calling coroutine is cancelled.
        val deferred = CompletableDeferred<Unit>()
        // With no permissions object, permission is taken as already granted and nothing is
        // requested.
        val hasPermissions = coroutinePermissions?.requestLocation() ?: true
        if (!hasPermissions) {
            // The listener gets NoPermission and the function returns without creating or joining
            // a session.
            locationListener.onNewState(LocationState.NoPermission)
            Logger.noPermissionSessionNotCreated()
            return
        }
        // Listeners with the same request share one session instead of each creating its own.
        var session = SessionManager.findSession(locationRequest)
        if (session == null) {
            session = LocationRequestSession(locationRequest, SessionManager.appContext)
            SessionManager.addSession(session)
            Logger.creatingNewSession(session)
        } else {
            Logger.addingListenersToSession(session)
        }
        // Registration runs on the main dispatcher, whatever context the caller suspends on.
        withContext(Dispatchers.Main) {
            session.signUpForLocation(locationListener)
        }
        try {
            // Suspends here until the caller is cancelled; the finally block then unregisters the
            // listener so the session stops delivering to it.
            deferred.await()
        } finally {
            Logger.removingListenerFromSession(session)
            session.signOffFromLocation(locationListener)
        }
    }
}
