/*
 * Formats duration numbers: format truncates its value to an Int before applying the pattern, and
 * format0before pads an Int to at least two digits.
 */
package pl.norririo.library.units.duration

import java.text.DecimalFormat

internal class DurationDecimalFormat {
    fun format(value: Double): String = DecimalFormat("#.#").format(value.toInt())
    fun format0before(value: Int): String = String.format("%02d", value)
}
