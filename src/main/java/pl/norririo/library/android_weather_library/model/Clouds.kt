package pl.norririo.library.android_weather_library.model

/**
 * Cloudiness in %.
 */
class Clouds(
    val all: Int
)
