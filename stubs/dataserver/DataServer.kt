// Stand-in for the guide's data server (see stubs/dataserver/README.md): an HTTP server on the JDK's
// com.sun.net.httpserver that serves the files of a folder. GET api/update-time answers the
// modification time of the folder's data.json, GET api/data that file, and any other path the file
// at that path, so pictures, sounds and offline maps are whatever the folder holds.
package dataserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class DataServer(private val root: File, port: Int = 0, host: String = "127.0.0.1") {

    private val server = HttpServer.create(InetSocketAddress(host, port), 0).apply {
        createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    val port: Int
        get() = server.address.port

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private val dataFile get() = File(root, "data.json")

    private fun answer(exchange: HttpExchange) {
        // Through a proxy the request names the whole URL; only its path counts. Empty segments
        // ("//media") are dropped.
        val path = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
        when {
            exchange.requestMethod != "GET" -> send(exchange, 405, "text/plain", "GET only".toByteArray())
            path == listOf("api", "update-time") ->
                send(exchange, 200, "application/json", "{\"updateTime\": ${dataFile.lastModified()}}".toByteArray())
            path == listOf("api", "data") -> sendFile(exchange, dataFile)
            else -> findFile(path)?.let { sendFile(exchange, it) }
                ?: send(exchange, 404, "text/plain", "Not found".toByteArray())
        }
    }

    /**
     * The file at the path, or with any extension added ("media/get/202" finds media/get/202.wav);
     * a last segment that matches nothing is taken for a size and left out ("media/get/201/large"
     * finds media/get/201.png).
     */
    private fun findFile(path: List<String>): File? {
        if (path.isEmpty() || path.any { it == ".." }) return null
        File(root, path.joinToString("/")).takeIf { it.isFile }?.let { return it }
        return withAnyExtension(path) ?: path.takeIf { it.size > 1 }?.let { withAnyExtension(it.dropLast(1)) }
    }

    private fun withAnyExtension(path: List<String>): File? =
        File(root, path.dropLast(1).joinToString("/"))
            .listFiles { file -> file.isFile && file.nameWithoutExtension == path.last() }
            ?.firstOrNull()

    private fun sendFile(exchange: HttpExchange, file: File) =
        if (file.isFile) send(exchange, 200, contentType(file), file.readBytes())
        else send(exchange, 404, "text/plain", "Not found".toByteArray())

    private fun contentType(file: File) = when (file.extension.toLowerCase()) {
        "json" -> "application/json"
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "wav" -> "audio/wav"
        "mp3" -> "audio/mpeg"
        "zip" -> "application/zip"
        "gpx" -> "application/gpx+xml"
        else -> "application/octet-stream"
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }
}

/**
 * Arguments: the folder to serve (default stubs/dataserver/files) and the port (default 8089).
 */
fun main(args: Array<String>) {
    val root = File(args.getOrElse(0) { "stubs/dataserver/files" })
    val server = DataServer(root, args.getOrNull(1)?.toInt() ?: 8089).start()
    println("Data server on http://127.0.0.1:${server.port}/ serving ${root.absolutePath}")
}
