/*
 * getIconResource maps the code to a resource id and getIcon loads that resource for the context.
 * A code that matches no branch gets ic_weather_unknown, so every string yields an icon.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import pl.norririo.library.android_weather_library.R

/**
 * OpenWeatherMap icon codes ("01d", "10n"...) to drawables; only clear sky, few clouds and rain
 * differ between day and night.
 */
class IconTranslator(private val context: Context) {

  /**
   * The !! throws if the resource cannot be loaded.
   */
  fun getIcon(icon: String): Drawable =
      ContextCompat.getDrawable(context, getIconResource(icon))!!

  private fun getIconResource(icon: String): Int = when (icon) {
    "01d" -> R.drawable.ic_weather_01d
    "01n" -> R.drawable.ic_weather_01n
    "02d" -> R.drawable.ic_weather_02d
    "02n" -> R.drawable.ic_weather_02n
    "03d", "03n" -> R.drawable.ic_weather_03
    "04d", "04n" -> R.drawable.ic_weather_04
    "09d", "09n" -> R.drawable.ic_weather_09
    "10d" -> R.drawable.ic_weather_10d
    "10n" -> R.drawable.ic_weather_10n
    "11d", "11n" -> R.drawable.ic_weather_11
    "13d", "13n" -> R.drawable.ic_weather_13
    "50d", "50n" -> R.drawable.ic_weather_50
    else -> R.drawable.ic_weather_unknown
  }
}
