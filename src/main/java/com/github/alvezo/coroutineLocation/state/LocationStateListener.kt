/*
 * Callback that receives each new location state a session delivers.
 */
package com.github.alvezo.coroutineLocation.state

interface LocationStateListener {
    fun onNewState(locationState: LocationState)
}
