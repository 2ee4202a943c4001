package pl.norririo.library.units.duration

import kotlin.time.Duration

/**
 * Hours and minutes with a colon: 65 minutes give "1:05".
 */
object ColonMinuteFormatter {
    fun format(duration: Duration): String {
        val minutes = duration.inMinutes.toInt()
        return "${minutes / 60}:${DurationDecimalFormat().format0before(minutes % 60)}"
    }
}
