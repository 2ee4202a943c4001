/*
 * Sealed outcome of a location read: a position, none, no permission, or location off.
 */
package com.github.alvezo.coroutineLocation.state

import android.location.Location

sealed class LocationState {
    class Success(val location: Location) : LocationState()
    object NoLocation : LocationState()
    object NoPermission : LocationState()
    object LocationDisabled : LocationState()
}
