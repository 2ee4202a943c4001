/*
 * Opens the weather tile and checks the city, a whole-degree Celsius temperature, and more than
 * three forecast rows, each a day, a month word and a full hour followed by its temperature.
 */
package pl.norririo.treespot.dolinaGornegoSanu.weather

import host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class WeatherTest : AppTest() {

    @Test
    fun theWeatherTileShowsTheCurrentWeatherAndTheForecastFromTheWeatherService() {
        startOnHome()
        val screen = steps("tap Weather", "wait 1500")

        assertTrue(screen, screen.contains("weather_city: Wołosate"))
        assertTrue(screen, Regex("weather_temperature: -?\\d+ °C").containsMatchIn(screen))
        assertTrue(screen, Regex("forecast_time: \\d+ \\w+, \\d\\d:00\n  forecast_temperature: -?\\d+ °C").findAll(screen).count() > 3)
    }
}
