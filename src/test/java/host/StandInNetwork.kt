package host

import dataserver.DataServer
import reviewserver.ReviewServer
import routeserver.RouteServer
import weatherserver.WeatherServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/**
 * The host's network, as a hosts file would give it: the names of the servers that the app calls lead to their
 * stand-ins from stubs/, started on this machine. The data server serves -Ddata=<folder> (stubs/dataserver/files).
 * The review server is named by https: its proxy here takes the CONNECT, ends TLS with the certificate of
 * stubs/reviewserver/reviews.example.p12 (which the test JVM trusts, see pom.xml's argLine, as a device trusts a CA
 * its user added) and passes the requests to the stand-in. The route server's client (ktor's CIO engine) takes no
 * proxy: routes.example is 127.0.0.1 in src/test/hosts (pom.xml's argLine, -Djdk.net.hosts.file), where TLS for it
 * ends on the URL's own port 8443 (unless another test JVM's network holds that port) before its stand-in.
 */
class StandInNetwork(dataFolder: File = File(System.getProperty("data") ?: "stubs/dataserver/files")) {

    private val data = DataServer(dataFolder).start()
    private val weather = WeatherServer(File("stubs/weatherserver/weather-data.json")).start()
    val reviews = ReviewServer().start()
    private val reviewsTls = tlsProxy(File("stubs/reviewserver/reviews.example.p12"), URI(reviews.url).port)
    val routes = RouteServer(File(dataFolder, "data.json")).start()
    private val routesTls = runCatching { tlsProxy(File("stubs/reviewserver/reviews.example.p12"), routes.port, 8443) }.getOrNull()
    private val ports = mapOf("guide-data.example" to data.port, "api.openweathermap.org" to URI(weather.url).port,
        "reviews.example" to reviewsTls.localPort)
    private val previous = ProxySelector.getDefault()

    init {
        // the JVM's own selector too (a client that the app built before this network took it)
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", reviewsTls.localPort.toString())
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
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
        reviewsTls.close()
        reviews.stop()
        routesTls?.close()
        routes.stop()
    }

    private fun tlsProxy(keyStore: File, port: Int, listenPort: Int = 0): ServerSocket {
        val password = "standin".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password) } }
        val tls = SSLContext.getInstance("TLS")
        tls.init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
        val proxy = ServerSocket(listenPort, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                val client = runCatching { proxy.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    var ends = if (listenPort == 0) 0 else 4 // CONNECT's head ends with CR LF CR LF (no CONNECT on a name's own port)
                    while (ends < 4) ends = client.getInputStream().read().let { if (it < 0) 9 else if (it == 13 || it == 10) ends + 1 else 0 }
                    if (ends > 4) return@thread client.close()
                    if (listenPort == 0) client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                    val secure = (tls.socketFactory.createSocket(client, null, client.port, false) as SSLSocket).apply { useClientMode = false }
                    val server = Socket(InetAddress.getLoopbackAddress(), port)
                    thread(isDaemon = true) { runCatching { secure.inputStream.copyTo(server.getOutputStream()) }; server.close() }
                    runCatching { server.getInputStream().copyTo(secure.outputStream) }
                    secure.close()
                }
            }
        }
        return proxy
    }
}
