/*
 * Stand-in for the OpenWeatherMap weather service, which these machines lack: a small JVM HTTP server on
 * com.sun.net.httpserver that answers OpenWeatherMap-shaped JSON computed from a data file of stations
 * with a few days each (daily minimum/maximum temperature, pressure, humidity, wind, clouds, rain, snow).
 * The nearest station to lat/lon (or the one named by q) answers; the values for a moment follow a daily
 * temperature curve, the sun times are computed for the station's place and day, and the condition id and
 * icon follow from clouds, rain, snow and daylight.
 *   GET /data/2.5/weather?lat=..&lon=..[&units=metric|imperial][&q=name]    current weather
 *   GET /data/2.5/forecast?lat=..&lon=..[&units=..][&cnt=n]                 3-hour forecast (40 items)
 *   GET /data/2.5/forecastApi?lat=..&lon=..                                  both, as {"weather": .., "forecast": ..}
 * Start: java -cp <classes and dependencies> weatherserver.WeatherServerKt [port] [data file] [host]
 */
package weatherserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class WeatherServer(
    dataFile: File,
    port: Int = 0,
    private val host: String = "127.0.0.1"
) {

    private val jsonAdapter: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress(host, port), 0)

    @Suppress("UNCHECKED_CAST")
    private val stations = ((jsonAdapter.fromJson(dataFile.readText()) as Map<String, Any?>)["stations"] as List<Map<String, Any?>>)
        .map { Station(it) }

    val url: String get() = "http://$host:${server.address.port}/"

    fun start(): WeatherServer {
        server.createContext("/data/2.5/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /**
     * No appid parameter is read here, so every request is answered, while the real OpenWeatherMap
     * service answers 401 to a request without a valid API key.
     */
    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val station = findStation(query) ?: return answer(exchange, 400, mapOf("cod" to "400", "message" to "give lat and lon, or q"))
        val units = Units.of(query["units"])
        val now = Instant.now().epochSecond
        val cnt = query["cnt"]?.toIntOrNull()?.coerceIn(1, 40) ?: 40
        when (exchange.requestURI.path) {
            "/data/2.5/weather" -> answer(exchange, 200, current(station, now, units))
            "/data/2.5/forecast" -> answer(exchange, 200, forecast(station, now, units, cnt))
            "/data/2.5/forecastApi" -> answer(exchange, 200, mapOf("weather" to current(station, now, units), "forecast" to forecast(station, now, units, cnt)))
            else -> answer(exchange, 404, mapOf("cod" to "404", "message" to "no such resource"))
        }
    }

    private fun findStation(query: Map<String, String>): Station? {
        // Only the name before the first comma is matched, and the country code after it is
        // ignored, while the real service uses that code to narrow the city. An unknown name gives
        // null here and so the 400 answer above, where the real service answers 404 "city not
        // found".
        query["q"]?.let { name -> return stations.firstOrNull { it.name.equals(name.substringBefore(",").trim(), ignoreCase = true) } }
        val lat = query["lat"]?.toDoubleOrNull() ?: return null
        val lon = query["lon"]?.toDoubleOrNull() ?: return null
        // Any lat and lon, even out of range, get the nearest station here, while the real service
        // answers 400 to a latitude or longitude out of range.
        return stations.minByOrNull { (it.lat - lat) * (it.lat - lat) + (it.lon - lon) * (it.lon - lon) }
    }

    private fun current(station: Station, time: Long, units: Units): Map<String, Any?> {
        val moment = station.at(time)
        val (sunrise, sunset) = station.sunTimes(time)
        // The current-weather body here has no "visibility" field, which the real service
        // includes.
        return linkedMapOf(
            "coord" to mapOf("lon" to station.lon, "lat" to station.lat),
            "weather" to listOf(moment.condition(time in sunrise until sunset)),
            "base" to "stations",
            "main" to moment.main(units),
            "wind" to moment.wind(units),
            "clouds" to mapOf("all" to moment.clouds)
        ).apply {
            if (moment.rain3h > 0) put("rain", mapOf("3h" to moment.rain3h))
            if (moment.snow3h > 0) put("snow", mapOf("3h" to moment.snow3h))
            put("dt", time)
            put("sys", mapOf("country" to station.country, "sunrise" to sunrise, "sunset" to sunset))
            put("timezone", station.timezone)
            put("id", station.id)
            put("name", station.name)
            put("cod", 200)
        }
    }

    private fun forecast(station: Station, time: Long, units: Units, cnt: Int): Map<String, Any?> {
        val first = (time / SLOT + 1) * SLOT
        val list = (0 until cnt).map { index ->
            val slot = first + index * SLOT
            val moment = station.at(slot)
            val (sunrise, sunset) = station.sunTimes(slot)
            val day = slot in sunrise until sunset
            linkedMapOf(
                "dt" to slot,
                "main" to moment.main(units),
                "weather" to listOf(moment.condition(day)),
                "clouds" to mapOf("all" to moment.clouds),
                "wind" to moment.wind(units)
            ).apply {
                if (moment.rain3h > 0) put("rain", mapOf("3h" to moment.rain3h))
                if (moment.snow3h > 0) put("snow", mapOf("3h" to moment.snow3h))
                put("sys", mapOf("pod" to if (day) "d" else "n"))
                put("dt_txt", DT_TXT.format(Instant.ofEpochSecond(slot)))
            }
        }
        val (sunrise, sunset) = station.sunTimes(time)
        return linkedMapOf(
            "cod" to "200",
            "message" to 0,
            "cnt" to list.size,
            "list" to list,
            "city" to linkedMapOf(
                "id" to station.id,
                "name" to station.name,
                "coord" to mapOf("lat" to station.lat, "lon" to station.lon),
                "country" to station.country,
                "population" to station.population,
                "timezone" to station.timezone,
                "sunrise" to sunrise,
                "sunset" to sunset,
                "sys" to mapOf("population" to station.population)
            )
        )
    }

    private fun answer(exchange: HttpExchange, code: Int, body: Map<String, Any?>) {
        val bytes = jsonAdapter.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private enum class Units {
        STANDARD, METRIC, IMPERIAL;

        fun temperature(celsius: Double) = when (this) {
            STANDARD -> celsius + 273.15
            METRIC -> celsius
            IMPERIAL -> celsius * 9 / 5 + 32
        }

        fun speed(metersPerSecond: Double) = if (this == IMPERIAL) metersPerSecond * 2.23694 else metersPerSecond

        companion object {
            fun of(name: String?) = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: STANDARD
        }
    }

    /**
     * The weather of a station at one moment, in metric units.
     */
    private class Moment(
        val temperature: Double,
        val pressure: Double,
        val humidity: Int,
        val windSpeed: Double,
        val windDeg: Double,
        val clouds: Int,
        val rain3h: Double,
        val snow3h: Double,
        val thunder: Boolean
    ) {
        /**
         * "main" holds only temp, pressure and humidity in this stub, while the real service also
         * gives feels_like, temp_min and temp_max.
         */
        fun main(units: Units) = linkedMapOf(
            "temp" to round(units.temperature(temperature)),
            "pressure" to pressure,
            "humidity" to humidity
        )

        fun wind(units: Units) = mapOf("speed" to round(units.speed(windSpeed)), "deg" to windDeg)

        fun condition(day: Boolean): Map<String, Any?> {
            val id = when {
                thunder && rain3h > 0 -> 201
                rain3h > 0 && snow3h > 0 -> 616
                snow3h > 0 -> if (snow3h < 0.5) 600 else if (snow3h < 2) 601 else 602
                rain3h > 0 -> if (rain3h < 0.5) 500 else if (rain3h < 2) 501 else 502
                clouds < 11 -> 800
                clouds < 25 -> 801
                clouds < 51 -> 802
                clouds < 85 -> 803
                else -> 804
            }
            val (main, description, icon) = when (id) {
                201 -> Triple("Thunderstorm", "thunderstorm with rain", "11")
                616 -> Triple("Snow", "rain and snow", "13")
                600 -> Triple("Snow", "light snow", "13")
                601 -> Triple("Snow", "snow", "13")
                602 -> Triple("Snow", "heavy snow", "13")
                500 -> Triple("Rain", "light rain", "10")
                501 -> Triple("Rain", "moderate rain", "10")
                502 -> Triple("Rain", "heavy intensity rain", "10")
                800 -> Triple("Clear", "clear sky", "01")
                801 -> Triple("Clouds", "few clouds", "02")
                802 -> Triple("Clouds", "scattered clouds", "03")
                803 -> Triple("Clouds", "broken clouds", "04")
                else -> Triple("Clouds", "overcast clouds", "04")
            }
            return linkedMapOf("id" to id, "main" to main, "description" to description, "icon" to icon + if (day) "d" else "n")
        }

        private fun round(value: Double) = (value * 100).roundToInt() / 100.0
    }

    private class Station(data: Map<String, Any?>) {
        val id = (data["id"] as Double).toLong()
        val name = data["name"] as String
        val country = data["country"] as String
        val lat = data["lat"] as Double
        val lon = data["lon"] as Double
        val population = (data["population"] as Double).toLong()
        val timezone = (data["timezone"] as Double).toLong()
        @Suppress("UNCHECKED_CAST")
        private val days = data["days"] as List<Map<String, Any?>>

        /**
         * The day of the data file that holds the time: the first on the current local day, clamped to
         * the last one.
         */
        private fun dayOf(time: Long): Map<String, Any?> {
            val now = Instant.now().epochSecond
            val index = Math.floorDiv(time + timezone, DAY) - Math.floorDiv(now + timezone, DAY)
            return days[index.toInt().coerceIn(0, days.size - 1)]
        }

        /**
         * The temperature follows a cosine between the day's minimum near 3:00 and its maximum near 15:00
         * of solar time; humidity moves against it; rain and snow spread evenly over the eight 3-hour slots.
         */
        fun at(time: Long): Moment {
            val day = dayOf(time)
            val solarHour = ((time % DAY) / 3600.0 + lon / 15 + 24) % 24
            val curve = cos(2 * PI * (solarHour - 15) / 24)
            val min = day["tempMin"] as Double
            val max = day["tempMax"] as Double
            return Moment(
                temperature = (min + max) / 2 + (max - min) / 2 * curve,
                pressure = day["pressure"] as Double,
                humidity = ((day["humidity"] as Double) - 10 * curve).roundToInt().coerceIn(0, 100),
                windSpeed = day["windSpeed"] as Double,
                windDeg = day["windDeg"] as Double,
                clouds = (day["clouds"] as Double).roundToInt(),
                rain3h = ((day["rain"] as Double) / 8 * 100).roundToInt() / 100.0,
                snow3h = ((day["snow"] as Double) / 8 * 100).roundToInt() / 100.0,
                thunder = day["thunder"] == true
            )
        }

        /**
         * Sunrise and sunset (epoch seconds, UTC) of the UTC day that holds the time (NOAA's approximation).
         */
        fun sunTimes(time: Long): Pair<Long, Long> {
            val midnight = Math.floorDiv(time, DAY) * DAY
            val dayOfYear = Instant.ofEpochSecond(midnight).atZone(ZoneOffset.UTC).dayOfYear
            val gamma = 2 * PI / 365 * (dayOfYear - 1)
            val equationOfTime = 229.18 * (0.000075 + 0.001868 * cos(gamma) - 0.032077 * sin(gamma) -
                0.014615 * cos(2 * gamma) - 0.040849 * sin(2 * gamma))
            val declination = 0.006918 - 0.399912 * cos(gamma) + 0.070257 * sin(gamma) - 0.006758 * cos(2 * gamma) +
                0.000907 * sin(2 * gamma) - 0.002697 * cos(3 * gamma) + 0.00148 * sin(3 * gamma)
            val latitude = Math.toRadians(lat)
            val hourAngle = Math.toDegrees(acos((cos(Math.toRadians(90.833)) / (cos(latitude) * cos(declination)) -
                tan(latitude) * tan(declination)).coerceIn(-1.0, 1.0)))
            val sunrise = midnight + ((720 - 4 * (lon + hourAngle) - equationOfTime) * 60).toLong()
            val sunset = midnight + ((720 - 4 * (lon - hourAngle) - equationOfTime) * 60).toLong()
            return sunrise to sunset
        }
    }

    private companion object {
        const val SLOT = 3 * 3600L
        const val DAY = 24 * 3600L
        val DT_TXT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
    }
}

fun main(args: Array<String>) {
    val server = WeatherServer(
        dataFile = File(args.getOrNull(1) ?: "stubs/weatherserver/weather-data.json"),
        port = args.getOrNull(0)?.toInt() ?: 8444,
        host = args.getOrNull(2) ?: "127.0.0.1"
    ).start()
    println("Weather server on ${server.url}data/2.5/")
}
