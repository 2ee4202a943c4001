package pl.norririo.library.android_weather_library.model

/**
 * The "main" object: temperature in the requested units, pressure in hPa, humidity in %.
 */
class MainParameters(
    val temp: Double,
    val pressure: Double,
    val humidity: Int
)
