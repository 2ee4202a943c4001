package pl.norririo.framework.core.extensions

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt

fun Date.daysLater(days: Int): Date {
    val cal: Calendar = Calendar.getInstance()
    cal.time = this
    // Negative days move the date back. Month and year rollover are handled, so Jan 30 plus 3
    // gives Feb 2.
    cal.add(Calendar.DATE, days)
    return cal.time
}

/**
 * The result is never negative and ignores the time of day. Mar 1 23:00 to Mar 2 01:00 gives 1.
 */
fun Calendar.countDaysBetween(otherDate: Calendar): Int {
    val calendarOne = Calendar.getInstance().apply { timeZone = this@countDaysBetween.timeZone }
    calendarOne.timeInMillis = this.timeInMillis
    val calendarTwo = Calendar.getInstance().apply { timeZone = otherDate.timeZone }
    calendarTwo.timeInMillis = otherDate.timeInMillis
    calendarOne.set(Calendar.HOUR_OF_DAY, 0)
    calendarOne.set(Calendar.MINUTE, 0)
    calendarOne.set(Calendar.SECOND, 0)
    calendarOne.set(Calendar.MILLISECOND, 0)
    calendarTwo.set(Calendar.HOUR_OF_DAY, 0)
    calendarTwo.set(Calendar.MINUTE, 0)
    calendarTwo.set(Calendar.SECOND, 0)
    calendarTwo.set(Calendar.MILLISECOND, 0)
    // Rounded, as a day across a daylight-saving change is an hour shorter or longer than 24 hours.
    return (abs(calendarTwo.timeInMillis - calendarOne.timeInMillis).toDouble() / TimeUnit.DAYS.toMillis(1)).roundToInt()
}
