/*
 * Holds one resolved reading, current or forecast, and turns its raw codes into display text and
 * images through translators built from the passed Context on each call. getDateType buckets time
 * by calendar day in the device's default zone.
 */
package pl.norririo.library.android_weather_library.model.global

import android.content.Context
import android.graphics.drawable.Drawable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import pl.norririo.library.android_weather_library.translator.DescriptionType
import pl.norririo.library.android_weather_library.translator.IconTranslator
import pl.norririo.library.android_weather_library.translator.WeatherTranslator
import pl.norririo.library.android_weather_library.translator.WindDirectionTranslator

class Weather(

  val time: Long,
  private val now: Boolean,
  val temperature: Int,
  val city: String,
  val countryCode: String,
  val id: Long,
  val pressure: Int,
  val humidity: Int,
  val windSpeed: Int,
  val windAngle: Double,
  val cloudiness: Int,
  val rain: Double,
  val snow: Double,
  val sunrise: Long,
  val sunset: Long,
  private val icon: String
) {

  /**
   * Default locale and zone apply, so output like "3 Feb, 14:05" varies by device.
   */
  private val simpleDateFormat = SimpleDateFormat("d MMM, HH:mm")

  fun getDescription(context: Context) =
      WeatherTranslator(context).translateWeather(id)

  fun getTimeDescription() : String =
      simpleDateFormat.format(Date(time))

  /**
   * Overload for another pattern or zone; time is read as epoch milliseconds.
   */
  fun getTimeDescription(simpleDateFormat: SimpleDateFormat) : String =
      simpleDateFormat.format(Date(time))

  /**
   * now is checked first, so a current reading is NOW even when time is today.
   */
  fun getDateType() : DateType {
    return when {
      now -> DateType.NOW
      compare(time, 0) -> DateType.TODAY
      compare(time, 1) -> DateType.TOMORROW
      compare(time, 2) -> DateType.THE_DAY_AFTER_TOMORROW
      else -> DateType.OTHER
    }
  }

  fun getIcon(context: Context) : Drawable =
      IconTranslator(context).getIcon(icon)

  fun getWindAngleDescription(context: Context,  descriptionType: DescriptionType) : String =
      WindDirectionTranslator(context).getWindDirection(windAngle, descriptionType)

  fun getIconCode() = icon

  // True when the given time falls on the day dayOffset days from today
  private fun compare(date: Long, dayOffset: Int) : Boolean {
    // add rolls over month and year ends, so 31 Dec plus 1 gives 1 Jan of the next year, which is
    // why year is compared as well as day.
    val calendar1 = Calendar.getInstance()
    calendar1.add(Calendar.DAY_OF_YEAR, dayOffset)
    val calendar2 = Calendar.getInstance()
    calendar2.timeInMillis = date
    val y1 = calendar1.get(Calendar.YEAR)
    val d1 = calendar1.get(Calendar.DAY_OF_YEAR)
    val y2 = calendar2.get(Calendar.YEAR)
    val d2 = calendar2.get(Calendar.DAY_OF_YEAR)
    return y1 == y2 && d1 == d2

  }

}
