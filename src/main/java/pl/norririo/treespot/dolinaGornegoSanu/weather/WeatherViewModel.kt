/*
 * Fetches the weather at the map's starting point and publishes it as loading, content or error.
 * The response is mapped into the weather library's Weather type: the current weather once, and
 * each forecast item together with the forecast's city.
 */
package pl.norririo.treespot.dolinaGornegoSanu.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.library.android_weather_library.model.City
import pl.norririo.library.android_weather_library.model.CurrentWeather
import pl.norririo.library.android_weather_library.model.ForecastItem
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.application_core.settings.ApplicationSettings
import kotlin.math.roundToInt

/**
 * What the content state carries: the current weather, and the forecast rows in the order the
 * response lists them.
 */
class WeatherViewState(val current: Weather, val forecast: List<Weather>)

/**
 * The weather at the guide's area (the map's starting point).
 */
class WeatherViewModel(private val weatherApi: WeatherApi) : BaseCoroutineViewModel() {

    private val mutableStateData = MutableLiveData<Lce<WeatherViewState>>()
    val stateData: LiveData<Lce<WeatherViewState>> = mutableStateData

    /**
     * Loading is set before the coroutine starts, so observers show it while the request runs.
     */
    fun load() {
        mutableStateData.value = Lce.Loading()
        launch {
            val area = ApplicationSettings.baseCameraUpdateIngredients.first
            // Any exception from the request, the parsing or the mapping, such as an empty weather
            // list in the response, ends in Lce.Error instead of leaving the state at Loading.
            mutableStateData.value = try {
                val forecastApi = weatherApi.getForecast(area.latitude, area.longitude)
                // Every forecast row takes its name and country from this one city.
                val city = forecastApi.forecast.city
                Lce.Content(WeatherViewState(forecastApi.currentWeather.toWeather(), forecastApi.forecast.list.map { it.toWeather(city) }))
            } catch (e: Exception) {
                Lce.Error(RequestFailure(e))
            }
        }
    }

    // OpenWeatherMap gives seconds, Weather keeps milliseconds
    private fun CurrentWeather.toWeather() = Weather(
        System.currentTimeMillis(), true, main.temp.roundToInt(), name, sys.country, weather[0].id,
        main.pressure.roundToInt(), main.humidity, wind?.speed?.roundToInt() ?: 0, wind?.deg ?: 0.0, clouds?.all ?: 0,
        rain?.volume ?: 0.0, snow?.volume ?: 0.0, sys.sunrise * 1000, sys.sunset * 1000, weather[0].icon
    )

    // The forecast's city carries no sun times
    private fun ForecastItem.toWeather(city: City) = Weather(
        getForecastTime(), false, mainParameters.temp.roundToInt(), city.name, city.country, weatherList[0].id,
        mainParameters.pressure.roundToInt(), mainParameters.humidity, wind?.speed?.roundToInt() ?: 0, wind?.deg ?: 0.0,
        clouds?.all ?: 0, rain?.volume ?: 0.0, snow?.volume ?: 0.0, 0, 0, weatherList[0].icon
    )
}
