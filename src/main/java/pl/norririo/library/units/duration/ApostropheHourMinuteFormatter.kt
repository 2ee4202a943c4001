package pl.norririo.library.units.duration

import kotlin.time.Duration

/**
 * Hours, then minutes marked with an apostrophe: 65 minutes give "1 h 05'", 45 minutes "45'".
 */
object ApostropheHourMinuteFormatter {
    fun format(duration: Duration): String {
        val minutes = duration.inMinutes.toInt()
        if (minutes < 60) return "$minutes'"
        return "${minutes / 60} h ${DurationDecimalFormat().format0before(minutes % 60)}'"
    }
}
