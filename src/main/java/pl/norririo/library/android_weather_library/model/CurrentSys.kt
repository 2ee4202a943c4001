/*
 * Gson-filled country code plus sunrise and sunset values for current weather.
 */
package pl.norririo.library.android_weather_library.model

class CurrentSys(
    val country: String,
    val sunrise: Long,
    val sunset: Long
)
