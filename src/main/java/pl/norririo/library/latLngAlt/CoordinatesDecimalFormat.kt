/*
 * Formats a double with at most five fraction digits and no trailing zeros, using the default
 * locale, so 1.50000 becomes "1.5".
 */
package pl.norririo.library.latLngAlt

import java.text.DecimalFormat

class CoordinatesDecimalFormat {

    fun format(value: Double): String {
        return DecimalFormat("###.#####").format(value)
    }
}
