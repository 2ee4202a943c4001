/*
 * Gson-filled holder for a forecast item's single pod string.
 */
package pl.norririo.library.android_weather_library.model

class Sys(
    val pod: String
)
