package pl.norririo.library.units.duration

import kotlin.time.minutes

/**
 * A number of minutes, as text.
 */
fun Double.toStringMinute(): String = minutes.toStringMinute()
