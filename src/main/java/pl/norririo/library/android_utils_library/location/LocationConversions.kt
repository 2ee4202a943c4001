/*
 * Converts positions between LatLngAlt, the Maps LatLng, Android's Location and the coroutine
 * location state. LatLng has no altitude, so a position passed through it loses its altitude, and
 * a Location gives one only when it has one.
 */
package pl.norririo.library.android_utils_library.location

import android.location.Location
import com.github.alvezo.coroutineLocation.state.LocationState
import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latLngAlt.LatLngAlt

fun LatLngAlt.toLatLng(): LatLng = LatLng(latitude, longitude)

fun LatLng.toLatLngAlt(): LatLngAlt = LatLngAlt.create(latitude, longitude)

fun Location.toLatLngAlt(): LatLngAlt =
    if (hasAltitude()) LatLngAlt.create(latitude, longitude, altitude) else LatLngAlt.create(latitude, longitude)

/**
 * The position of a found location; null for every other state.
 */
fun LocationState.toLatLngAlt(): LatLngAlt? = (this as? LocationState.Success)?.location?.toLatLngAlt()
