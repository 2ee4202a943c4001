/*
 * Pairs current weather, read from the JSON key weather, with a forecast.
 */
package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

class ForecastApi(
    @SerializedName("weather")
    val currentWeather: CurrentWeather,
    val forecast: Forecast
)
