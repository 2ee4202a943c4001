/*
 * Stand-in for the online route server (the app's OnlineRouteFinder names it
 * https://routes.example:8443/navigation-data-test/route), which these machines lack: a small JVM HTTP server on
 * com.sun.net.httpserver that computes routes over the trail network of a guide data file (the route_node,
 * route_segment and route_point tables of stubs/dataserver/files/data.json) with the app's own router
 * (Router, RouteFinderFactory, RouterRouteFinder), as the app builds it from its database.
 *   GET <path>?type=foot|bike|car&latitude=..&longitude=..&latitude=..&longitude=..
 * The points (two or more, latitude and longitude paired by position) are joined in order, one route from each to
 * the next; the answer is the FoundRoute (trace and landmarks) encoded with kotlinx.serialization's ProtoBuf, with an
 * empty trace when no route joins two of the points. The sample network holds no per-type data, so the type is
 * checked and every type gets the same route. Bad parameters answer 400.
 * Start: java -cp <classes and dependencies> routeserver.RouteServerKt [port] [data file] [host]
 */
package routeserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.protobuf.ProtoBuf
import pl.norririo.framework.core_treespot_framework.router.RouteFinderFactory
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routeFinder.FoundRoute
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class RouteServer(
    dataFile: File,
    port: Int = 0,
    private val host: String = "127.0.0.1",
    private val path: String = "/navigation-data-test/route"
) {

    private val server = HttpServer.create(InetSocketAddress(host, port), 0)

    // the rows of each table of the data file, by table name
    private val tables: Map<String, List<Map<String, Any?>>> = Moshi.Builder().build()
        .adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))
        .fromJson(dataFile.readText()).orEmpty()
        .associate { table ->
            @Suppress("UNCHECKED_CAST")
            table["table"] as String to (table["rows"] as List<Map<String, Any?>>)
        }

    val url: String get() = "http://$host:${server.address.port}$path"

    val port: Int get() = server.address.port

    fun start(): RouteServer {
        server.createContext(path) { exchange ->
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

    private fun handle(exchange: HttpExchange) {
        // Through a proxy the request names the whole URL; only its path counts.
        if (exchange.requestURI.path != path) return answer(exchange, 404, "no such resource".toByteArray())
        if (exchange.requestMethod != "GET") return answer(exchange, 405, "GET only".toByteArray())
        val parameters = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val type = NavigationType.values().firstOrNull { type -> parameters.any { it == "type" to type.tag } }
        val latitudes = parameters.filter { it.first == "latitude" }.map { it.second.toDoubleOrNull() }
        val longitudes = parameters.filter { it.first == "longitude" }.map { it.second.toDoubleOrNull() }
        val problem = when {
            type == null || parameters.count { it.first == "type" } != 1 -> "type must be one of foot, bike, car"
            latitudes.size != longitudes.size -> "latitude and longitude must come in pairs"
            latitudes.size < 2 -> "a route needs two points or more"
            (latitudes + longitudes).any { it == null } -> "latitude and longitude must be numbers"
            latitudes.any { it!! !in -90.0..90.0 } || longitudes.any { it!! !in -180.0..180.0 } -> "a point is out of range"
            else -> null
        }
        if (problem != null || type == null) return answer(exchange, 400, (problem ?: "").toByteArray())
        val points = latitudes.zip(longitudes) { latitude, longitude -> LatLngAlt.create(latitude!!, longitude!!) }
        val route = synchronized(this) { findRoute(type, points) }
        answer(exchange, 200, ProtoBuf.dump(FoundRoute.serializer(), route), "application/protobuf")
    }

    /**
     * One route from each point to the next, joined; a Finish only at the last point.
     */
    private fun findRoute(type: NavigationType, points: List<LatLngAlt>): FoundRoute {
        // The router works on its segments' state, so each route gets a network of its own.
        val finder = RouteFinderFactory().create(network().allSegments)
        val trace = mutableListOf<LatLngAlt>()
        val landmarks = mutableListOf<Landmark>()
        for (index in 1 until points.size) {
            val leg = runBlocking { finder.findRoute(type, listOf(points[index - 1], points[index])) }
            if (!leg.isCorrect) return FoundRoute(listOf())
            trace += if (trace.isEmpty()) leg.trace else leg.trace.drop(1)
            landmarks += leg.landmarks.filter { it !is Landmark.Finish || index == points.size - 1 }
        }
        return FoundRoute(trace, landmarks)
    }

    private fun network(): Router {
        val nodes = rows("route_node").map {
            RouteNode(int(it["id"]), BaseLatLngAlt(double(it["latitude"]), double(it["longitude"]), double(it["altitude"])))
        }
        val points = rows("route_point").sortedBy { int(it["sequence"]) }.map {
            MapPoint(double(it["latitude"]), double(it["longitude"]), double(it["altitude"]), id = int(it["sequence"]), segmentId = int(it["segment_id"]))
        }.groupBy { it.segmentId }
        val segments = rows("route_segment").map {
            RouteSegment(int(it["id"]), int(it["start_node_id"]), int(it["end_node_id"]), points[int(it["id"])].orEmpty(), double(it["weight"]))
                .apply { isHidden = int(it["hidden"]) != 0 }
        }
        return Router(nodes, segments)
    }

    private fun rows(table: String) = tables[table].orEmpty()

    private fun double(value: Any?) = (value as Number).toDouble()

    private fun int(value: Any?) = (value as? Number)?.toInt() ?: 0

    private fun answer(exchange: HttpExchange, code: Int, body: ByteArray, type: String = "text/plain; charset=utf-8") {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }
}

fun main(args: Array<String>) {
    val server = RouteServer(
        dataFile = File(args.getOrNull(1) ?: "stubs/dataserver/files/data.json"),
        port = args.getOrNull(0)?.toInt() ?: 8445,
        host = args.getOrNull(2) ?: "127.0.0.1"
    ).start()
    println("Route server on ${server.url}")
}
