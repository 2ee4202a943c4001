/*
 * Renders a Duration as hours and minutes when it is over 60 minutes, as whole seconds when it is
 * under a minute, and otherwise as minutes with seconds. The seconds unit word is Polish for
 * Language.Pl and English for every other language.
 */
package pl.norririo.library.units.duration

import kotlin.time.Duration
import pl.norririo.library.units.language.Language

object TextSecondFormatter {
    fun format(duration:Duration, language: Language): String {
        val unit = if (language == Language.Pl)  "sek" else "sec"
        val minutes = duration.inMinutes
        val result: String
        // Exactly 60 minutes fails this test and prints "60 min". 90 minutes gives hour 1.5, which
        // the formatter truncates to "1 h", and restMinute 30, so the result is "1 h 30 min".
        if (minutes > 60) {
            val hour: Double = minutes / 60.0
            val restMinute: Double = minutes - (hour.toInt() * 60)
            result = "${DurationDecimalFormat().format(hour)} h"
            if (restMinute > 0) {
                return "$result ${restMinute.toInt()} min"
            }
        } else if (duration.inSeconds < 60) {
            return "${duration.inSeconds.toInt()} $unit"
        } else {
            // For 75 seconds, minutes is 1.25 and seconds is 15, so the result is "1 min 15 sec".
            val seconds = (duration.inSeconds - (minutes.toInt() * 60)).toInt()
            result = "${minutes.toInt()} min"
            if (seconds > 0) {
                return "$result $seconds $unit"
            }
        }
        return result
    }
}
