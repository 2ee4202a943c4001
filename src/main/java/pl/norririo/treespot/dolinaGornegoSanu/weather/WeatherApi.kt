package pl.norririo.treespot.dolinaGornegoSanu.weather

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import pl.norririo.library.android_weather_library.model.ForecastApi
import java.io.IOException

/**
 * The current weather and the 3-hour forecast of a place, both at once, in °C, read with Gson into the
 * weather library's model.
 */
class WeatherApi(private val client: OkHttpClient = OkHttpClient()) {

    suspend fun getForecast(latitude: Double, longitude: Double): ForecastApi = withContext(Dispatchers.IO) {
        val request = Request.Builder().url("$FORECAST_URL?lat=$latitude&lon=$longitude&units=metric").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Weather: HTTP ${response.code()}")
            Gson().fromJson(response.body()!!.charStream(), ForecastApi::class.java)
        }
    }

    companion object {
        const val FORECAST_URL = "http://api.openweathermap.org/data/2.5/forecastApi"
    }
}
