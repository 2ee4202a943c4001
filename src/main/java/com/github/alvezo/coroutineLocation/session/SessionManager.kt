/*
 * Keeps one process-wide list of location request sessions, with adds, removals and lookups
 * synchronized on the object. A lookup matches a request by equality and a session's context by
 * identity with the current application context.
 */
package com.github.alvezo.coroutineLocation.session

import android.content.Context
import com.google.android.gms.location.LocationRequest

object SessionManager {
    private val sessions = ArrayList<LocationRequestSession>()

    @Synchronized
    fun addSession(newSession: LocationRequestSession) {
        sessions.add(newSession)
    }

    @Synchronized
    fun removeSession(sessionToRemove: LocationRequestSession) {
        sessions.remove(sessionToRemove)
    }

    /**
     * Returns the first match or null; a session created under an earlier application context is
     * skipped even when its request is equal.
     */
    @Synchronized
    fun findSession(locationRequest: LocationRequest) =
        sessions.find { it.request == locationRequest && it.context === appContext }

    // Read each time: a test host starts a new application for each test
    internal val appContext: Context get() = appContextProvider()
}
