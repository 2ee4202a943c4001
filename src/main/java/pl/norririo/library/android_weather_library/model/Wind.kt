package pl.norririo.library.android_weather_library.model

/**
 * Speed in the requested units, deg the direction the wind blows from.
 */
class Wind(
    val speed: Double,
    val deg: Double
)
