/*
 * Loads the eight-entry array for the description type and returns the 45° sector that holds the
 * angle.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import pl.norririo.library.android_weather_library.R

/**
 * One of eight directions, starting at north and going clockwise.
 */
class WindDirectionTranslator(private val context: Context) {

  fun getWindDirection(angle: Double, descriptionType: DescriptionType): String {
    val directions = context.resources.getStringArray(
        when (descriptionType) {
          DescriptionType.SHORT -> R.array.weather_wind_directions_short
          DescriptionType.LONG -> R.array.weather_wind_directions_long
        }
    )
    val normalized = (angle % 360 + 360) % 360
    // 22.5 centres each sector on its direction. For 350, 372.5/45 = 8.3, 8 % 8 = 0, which is
    // north. For 100, the index is 2.
    return directions[((normalized + 22.5) / 45).toInt() % 8]
  }
}
