/*
 * Classifies a forecast's date; OTHER covers whatever the named values do not.
 */
package pl.norririo.library.android_weather_library.model.global

enum class DateType {
  NOW,
  TODAY,
  TOMORROW,
  THE_DAY_AFTER_TOMORROW,
  OTHER
}
