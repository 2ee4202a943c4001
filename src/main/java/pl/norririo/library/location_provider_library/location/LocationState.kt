/*
 * What a location request found: a location, or the reason there is none.
 */
package pl.norririo.library.location_provider_library.location

import android.location.Location

/**
 * What a location request found out.
 */
sealed class LocationState {
    class Success(val location: Location) : LocationState()
    object NoLocation : LocationState()
    object NoPermission : LocationState()
    object LocationDisabled : LocationState()
}
