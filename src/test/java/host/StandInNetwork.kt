package host

import dataserver.DataServer
import weatherserver.WeatherServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * The host's network, as a hosts file would give it: the names of the servers that the app calls lead to their
 * stand-ins from stubs/, started on this machine. The data server serves -Ddata=<folder> (stubs/dataserver/files).
 */
class StandInNetwork(dataFolder: File = File(System.getProperty("data") ?: "stubs/dataserver/files")) {

    private val data = DataServer(dataFolder).start()
    private val weather = WeatherServer(File("stubs/weatherserver/weather-data.json")).start()
    private val ports = mapOf("guide-data.example" to data.port, "api.openweathermap.org" to URI(weather.url).port)
    private val previous = ProxySelector.getDefault()

    init {
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> = listOf(
                ports[uri.host]?.let { Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", it)) } ?: Proxy.NO_PROXY
            )

            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) = Unit
        })
    }

    fun stop() {
        ProxySelector.setDefault(previous)
        data.stop()
        weather.stop()
    }
}
