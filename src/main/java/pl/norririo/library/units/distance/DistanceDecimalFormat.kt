/*
 * Formats a Double to one decimal place with String.format, using the default locale's decimal
 * separator.
 */
package pl.norririo.library.units.distance

class DistanceDecimalFormat{

    fun format(value:Double): String {
        return String.format("%.1f", value)
    }
}
