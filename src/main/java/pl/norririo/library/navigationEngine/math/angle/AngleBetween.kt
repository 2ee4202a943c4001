package pl.norririo.library.navigationEngine.math.angle

import kotlin.math.PI
import kotlin.math.atan2
import pl.norririo.library.latLngAlt.LatLngAlt

// Angle at `next` between the directions to `current` and `next2`, in degrees within [0, 360).
internal fun angleBetween(current: LatLngAlt, next: LatLngAlt, next2: LatLngAlt): Double {
    // Longitude is x and latitude y on a flat plane. The difference lies in (-2π, 2π), so
    // negatives get 2π added.
    val angle = (atan2(current.latitude - next.latitude, current.longitude - next.longitude) - atan2(next2.latitude - next.latitude, next2.longitude - next.longitude))
    return toDegrees(if (angle < 0) angle + PI * 2 else angle)
}

fun toDegrees(angrad: Double): Double {
    return angrad * 180.0 / PI
}
