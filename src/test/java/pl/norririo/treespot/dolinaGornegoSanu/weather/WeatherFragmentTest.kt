package pl.norririo.treespot.dolinaGornegoSanu.weather

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.dolinaGornegoSanu.R
import weatherserver.WeatherServer
import java.io.File
import java.net.URI
import java.net.URL
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class WeatherFragmentTest {

    private val server = WeatherServer(File("stubs/weatherserver/weather-data.json"))

    @Before
    fun setUp() {
        server.start()
        // The app keeps OpenWeatherMap's URL; the JVM's proxy leads it to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", URI(server.url).port.toString())
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(WeatherModule())
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.stop()
    }

    @Test
    fun showsTheCurrentWeatherAndTheForecastOfTheGuideArea() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val fragment = WeatherFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        waitUntil { view.findViewById<View>(R.id.weather_content).visibility == View.VISIBLE }

        // What the stand-in answers for the valley (the map's starting point), asked directly
        @Suppress("UNCHECKED_CAST")
        fun ask(path: String) = Moshi.Builder().build().adapter(Map::class.java)
            .fromJson(URL("${server.url}data/2.5/$path?lat=49.128645&lon=22.748281&units=metric").readText()) as Map<String, Any?>
        val current = ask("weather")
        val forecast = ask("forecast")["list"] as List<Map<String, Any?>>
        fun degrees(item: Map<String, Any?>) = "${((item["main"] as Map<*, *>)["temp"] as Double).roundToInt()} °C"

        assertEquals(degrees(current), view.findViewById<TextView>(R.id.weather_temperature).text.toString())
        assertEquals(current["name"], view.findViewById<TextView>(R.id.weather_city).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.weather_description).text.isNotEmpty())
        val list = view.findViewById<RecyclerView>(R.id.weather_forecast)
        assertEquals(forecast.size, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(degrees(forecast[0]), firstRow.findViewById<TextView>(R.id.forecast_temperature).text.toString())
        assertTrue(firstRow.findViewById<TextView>(R.id.forecast_time).text.isNotEmpty())
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
