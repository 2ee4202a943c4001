package pl.norririo.library.android_weather_library.translator

/**
 * SHORT gives e.g. "NE", LONG "north-east".
 */
enum class DescriptionType {
  SHORT,
  LONG
}
