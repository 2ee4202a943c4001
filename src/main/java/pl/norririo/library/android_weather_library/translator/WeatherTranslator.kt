/*
 * Chooses a string resource by condition id and resolves it in the context's language. A when
 * tests its branches from top to bottom, so single ids must stay above any range that contains
 * them.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import pl.norririo.library.android_weather_library.R

/**
 * OpenWeatherMap condition ids (2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx atmosphere,
 * 800 clear, 80x clouds) to a text in the app's language.
 */
class WeatherTranslator(private val context: Context) {

  fun translateWeather(id: Long): String = context.getString(
      when (id) {
        in 200L..299L -> R.string.weather_thunderstorm
        in 300L..399L -> R.string.weather_drizzle
        500L -> R.string.weather_light_rain
        501L -> R.string.weather_rain
        in 502L..504L -> R.string.weather_heavy_rain
        // Ids inside the gaps, such as 505 or 512, match no branch and give weather_unknown. The
        // same holds for 603 to 610 and 617 to 619.
        511L -> R.string.weather_freezing_rain
        in 520L..599L -> R.string.weather_shower_rain
        600L -> R.string.weather_light_snow
        601L -> R.string.weather_snow
        602L -> R.string.weather_heavy_snow
        in 611L..616L -> R.string.weather_sleet
        in 620L..699L -> R.string.weather_shower_snow
        // 701, 741, 771 and 781 come before 700..799. If they were moved below it, they would read
        // as haze. For example, 741 gives fog and 721 gives haze.
        701L -> R.string.weather_mist
        741L -> R.string.weather_fog
        771L -> R.string.weather_squalls
        781L -> R.string.weather_tornado
        in 700L..799L -> R.string.weather_haze
        800L -> R.string.weather_clear_sky
        801L -> R.string.weather_few_clouds
        802L -> R.string.weather_scattered_clouds
        803L -> R.string.weather_broken_clouds
        804L -> R.string.weather_overcast_clouds
        else -> R.string.weather_unknown
      }
  )
}
