package pl.norririo.framework.core.color

import android.graphics.Color

/**
 * The colour arithmetic of android.graphics.Color, in plain Kotlin so that it gives the same
 * answers off a device; parseColor throws IllegalArgumentException on an unknown colour.
 */
object SafeColor {
    fun alpha(color: Int): Int = color ushr 24

    fun red(color: Int): Int = color shr 16 and 0xFF

    fun green(color: Int): Int = color shr 8 and 0xFF

    fun blue(color: Int): Int = color and 0xFF

    fun argb(alpha: Int, red: Int, green: Int, blue: Int): Int = alpha shl 24 or (red shl 16) or (green shl 8) or blue

    fun parseColor(colorString: String): Int = Color.parseColor(colorString)
}
