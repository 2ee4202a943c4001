/*
 * Models a color setting as either one color or a pair of colors. The companion factories turn a
 * resource id, a single int or an int array into a Single or Double. Each of them can optionally
 * reinterpret every int as a 24-bit RGB value through fromHexColor.
 */
package pl.norririo.framework.core.color

import android.content.res.Resources
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

sealed class ColorValue {

	abstract val firstColor: Int

	companion object {

		fun fromResource(@ColorRes intResource: Int, resources: Resources): ColorValue {
			val color = resources.getColor(intResource)
			return fromColor(color, false)
		}

		fun fromColor(@ColorInt intColor: Int, parseFromHex: Boolean): ColorValue {
			return mapToSingle(intColor, parseFromHex)
		}

		/**
		 * Only arrays of one or two colors are mapped; null, empty or longer arrays give null.
		 */
		fun fromIntArray(@ColorInt intArray: IntArray?, parseFromHex: Boolean): ColorValue? {
			return when (intArray?.size) {
				1 -> mapToSingle(intArray[0], parseFromHex)
				2 -> mapToDouble(intArray[0], intArray[1], parseFromHex)
				else -> null
			}
		}

		private fun mapToDouble(
			@ColorInt firstColor: Int,
			@ColorInt secondColor: Int,
			parseFromHex: Boolean
		): ColorValue {
			val color1 = if (parseFromHex) fromHexColor(firstColor) else firstColor
			val color2 = if (parseFromHex) fromHexColor(secondColor) else secondColor
			return Double(color1, color2)
		}

		private fun mapToSingle(@ColorInt color: Int, parseFromHex: Boolean): ColorValue {
			val colorInt = if (parseFromHex) fromHexColor(color) else color
			return Single(colorInt)
		}

		private fun fromHexColor(hexColor: Int): Int {
			// Keeps only the low 24 bits as six hex digits, so alpha is dropped and parseColor
			// returns an opaque color, e.g. 0x80FF0000 becomes "#FF0000" and then 0xFFFF0000.
			val argb = String.format("#%06X", 0xFFFFFF and hexColor)
			return Color.parseColor(argb)
		}

	}

	class Double(override val firstColor: Int, val secondColor: Int) : ColorValue() {

		override fun toString(): String {
			return "Double color $firstColor and $secondColor"
		}

	}

	class Single(val color: Int) : ColorValue() {

		override val firstColor: Int = color

		override fun toString(): String {
			return "Single color $firstColor"
		}

	}

}
