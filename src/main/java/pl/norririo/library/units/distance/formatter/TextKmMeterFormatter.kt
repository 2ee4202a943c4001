/*
 * Turns a Distance into short text: a negative distance gives an empty string, under 1000 m gives
 * whole metres, 10 km and up gives truncated whole kilometres, and values in between give whole
 * kilometres or a DistanceDecimalFormat value.
 */
package pl.norririo.library.units.distance.formatter

import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.DistanceDecimalFormat

object TextKmMeterFormatter {
    fun format(distance: Distance): String {
        val meters = distance.inMeters
        if (meters < 0) {
            return ""
        } else if (meters < 1000) {
            return "${meters.toInt()} m"
        } else if (meters < 10000) {
            val km = distance.inKilometers.toInt()
            // a decimal part is shown only when the remaining metres exceed 99
            val mPart = (distance.inMeters - km * 1000).toInt()
            // For 1050 m, km is 1 and mPart is 50, so the result is "1 km"; 1500 m gives mPart 500
            // and takes the decimal path.
            return if (mPart > 99) {
                val df = DistanceDecimalFormat()
                "${df.format(meters / 1000.0)} km"
            } else {
                "$km km"
            }
        } else {
            return "${(meters / 1000).toInt()} km"
        }
    }
}
