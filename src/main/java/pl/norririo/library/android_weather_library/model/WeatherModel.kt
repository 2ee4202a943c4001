/*
 * Gson-filled condition entry: numeric id, main label, description and icon code.
 */
package pl.norririo.library.android_weather_library.model

class WeatherModel(

  val id: Long,
  val main: String,
  val description: String,
  val icon: String
)
