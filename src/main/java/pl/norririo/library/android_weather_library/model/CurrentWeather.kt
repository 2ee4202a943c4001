/*
 * Gson-filled current conditions; wind, clouds, rain and snow may be absent, so are nullable.
 */
package pl.norririo.library.android_weather_library.model

class CurrentWeather(
    val weather: List<WeatherModel>,
    val main: MainParameters,
    val wind: Wind?,
    val clouds: Clouds?,
    val rain: Rain?,
    val snow: Snow?,
    val sys: CurrentSys,
    val name: String
)
