/*
 * Wraps a packed ARGB int with channel accessors, alpha changes, linear blending and factories
 * from hex, RGB components or a color resource. Every operation returns a new IntegerColor instead
 * of changing colorValue, and equality and hashing use only colorValue.
 */
package pl.norririo.framework.core.color

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.graphics.ColorUtils
import pl.norririo.library.view_utils_library.loadColor

class IntegerColor(val colorValue: Int) {

	val alpha get() = SafeColor.alpha(colorValue)

	val red get() = SafeColor.red(colorValue)

	val green get() = SafeColor.green(colorValue)

	val blue get() = SafeColor.blue(colorValue)

	fun applyAlpha(intAlpha: Int): IntegerColor {
		val color = ColorUtils.setAlphaComponent(colorValue, intAlpha)
		return IntegerColor(color)
	}

	fun applyAlphaPercent(floatAlphaPercent: Float): IntegerColor {
		// The fraction is scaled to 0..255 and clamped, e.g. 0.5 gives 127 and 1.5 gives 255.
		val intAlpha = (255 * floatAlphaPercent).toInt().coerceIn(0, 255)
		val colorInt = ColorUtils.setAlphaComponent(colorValue, intAlpha)
		return IntegerColor(colorInt)
	}

	override fun toString(): String {
		val rgbA = "A($alpha)"
		val rgbR = "R($red)"
		val rgbG = "G($green)"
		val rgbB = "B($blue)"
		return "$rgbA,$rgbR,$rgbG,$rgbB"
	}

	/**
	 * Mixes each RGB channel linearly: percent 0 keeps this color and 1 gives the target, e.g. red
	 * 200 toward 100 at 0.25 gives 175. Alpha is not blended; the result uses fromRgb's default
	 * alpha of 255.
	 */
	fun blendTo(to: IntegerColor, percent: Float): IntegerColor {
		val current = 1f - percent

		val mixR = red * current + to.red * percent
		val mixG = green * current + to.green * percent
		val mixB = blue * current + to.blue * percent

		return fromRgb(mixR.toInt(), mixG.toInt(), mixB.toInt())
	}

	fun toColorStateList(): ColorStateList {
		return ColorStateList.valueOf(colorValue)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is IntegerColor) return false
		return colorValue == other.colorValue
	}

	override fun hashCode(): Int {
		return colorValue
	}

	companion object {

		fun fromHexInt(hexInt: Int): IntegerColor {
			// Only the low 24 bits are formatted, so any alpha byte in hexInt is dropped, e.g.
			// 0x80123456 becomes "#123456".
			val hexString = String.format("#%06X", 0xFFFFFF and hexInt)
			val colorInt = SafeColor.parseColor(hexString)
			return IntegerColor(colorInt)
		}

		fun fromHexString(hexString: String): IntegerColor {
			// Adds the leading # only when it is missing, so "FF0000" and "#FF0000" parse alike.
			val startSign = if (hexString.startsWith("#")) "" else "#"
			val colorInt = SafeColor.parseColor("$startSign$hexString")
			return IntegerColor(colorInt)
		}

		fun fromRgb(red: Int, green: Int, blue: Int, alpha: Int = 255): IntegerColor {
			val colorInt = SafeColor.argb(alpha, red, green, blue)
			return IntegerColor(colorInt)
		}

		fun fromResource(context: Context, resId: Int): IntegerColor {
			val integerColor = context.loadColor(resId)
			return IntegerColor(integerColor)
		}

	}

}
