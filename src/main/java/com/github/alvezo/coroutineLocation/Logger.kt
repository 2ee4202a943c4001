/*
 * Writes debug log lines under one tag as location sessions change: creation skipped for lack of
 * permission, creation, and listeners being added or removed. Each message includes the session's
 * request as its string form.
 */
package com.github.alvezo.coroutineLocation

import android.util.Log
import com.github.alvezo.coroutineLocation.session.LocationRequestSession

internal object Logger {
    private const val TAG = "CoroutineLocation"

    fun noPermissionSessionNotCreated() {
        Log.d(TAG, "No location permission, no session created")
    }

    fun creatingNewSession(session: LocationRequestSession) {
        Log.d(TAG, "Creating session for ${session.request}")
    }

    fun addingListenersToSession(session: LocationRequestSession) {
        Log.d(TAG, "Adding a listener to the session for ${session.request}")
    }

    fun removingListenerFromSession(session: LocationRequestSession) {
        Log.d(TAG, "Removing a listener from the session for ${session.request}")
    }
}
