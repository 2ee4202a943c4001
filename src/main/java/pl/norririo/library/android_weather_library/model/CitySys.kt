package pl.norririo.library.android_weather_library.model

/**
 * The "sys" object of a forecast's city.
 */
class CitySys(
    val population: Long
)
