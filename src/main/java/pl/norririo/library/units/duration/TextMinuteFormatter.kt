package pl.norririo.library.units.duration

import kotlin.time.Duration

/**
 * Whole minutes, switching to hours above 60 minutes: "45 min", "2 h 5 min", "2 h".
 */
object TextMinuteFormatter {
    fun format(duration: Duration): String {
        val minutes = duration.inMinutes.toInt()
        if (minutes <= 60) return "$minutes min"
        val restMinute = minutes % 60
        val result = "${minutes / 60} h"
        return if (restMinute > 0) "$result $restMinute min" else result
    }
}
