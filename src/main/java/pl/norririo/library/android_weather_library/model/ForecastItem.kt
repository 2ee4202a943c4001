package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Holds both dt and dt_txt; getForecastTime reads only dt_txt.
 */
class ForecastItem(

  @SerializedName("dt")
  val dataCalculationTime: Long,
  @SerializedName("main")
  val mainParameters: MainParameters,
  @SerializedName("weather")
  val weatherList: List<WeatherModel>,
  val clouds: Clouds?,
  val wind: Wind?,
  val rain: Rain?,
  val snow: Snow?,
  val sys: Sys,
  val dt_txt: String

) {

  // Falls back to the current time when dt_txt cannot be parsed
  fun getForecastTime() : Long {
    try {
      // The pattern has no zone and dt_txt is UTC, so the formatter reads it in UTC.
      val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
      formatter.timeZone = TimeZone.getTimeZone("UTC")
      val date = formatter.parse(dt_txt)
      return date.time
    } catch (e: ParseException) {
      return Date().time
    }
  }

}
