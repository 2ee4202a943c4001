package pl.norririo.library.android_weather_library.model

/**
 * The "coord" object of a city.
 */
class Coordinates(
    val lat: Double,
    val lon: Double
)
