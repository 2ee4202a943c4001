/*
 * Stand-in for the review server (the app names it https://reviews.example:8443/review/), which these
 * machines lack: a small JVM HTTP server on com.sun.net.httpserver. POST <path> takes the JSON review
 * that the app's AppReviewApi sends, checks it, keeps it in memory and appends it to a file (one JSON
 * object a line, read back at start); GET <path> lists the kept reviews as a JSON array.
 * Start: java -cp <classes and dependencies> reviewserver.ReviewServerKt [port] [file] [host]
 */
package reviewserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant

class ReviewServer(
    port: Int = 0,
    private val host: String = "127.0.0.1",
    private val file: File? = null,
    private val path: String = "/review/"
) {

    private val server = HttpServer.create(InetSocketAddress(host, port), 0)
    private val reviewAdapter: JsonAdapter<Map<String, Any?>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val listAdapter: JsonAdapter<List<Map<String, Any?>>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)))
    private val kept = mutableListOf<Map<String, Any?>>()

    val url: String get() = "http://$host:${server.address.port}$path"

    val reviews: List<Map<String, Any?>> get() = synchronized(kept) { kept.toList() }

    fun start(): ReviewServer {
        file?.takeIf { it.exists() }?.forEachLine { line ->
            if (line.isNotBlank()) reviewAdapter.fromJson(line)?.let { kept.add(it) }
        }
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
        if (exchange.requestURI.path != path) return answer(exchange, 404, error("no such resource"))
        when (exchange.requestMethod) {
            "POST" -> {
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val review = try {
                    reviewAdapter.fromJson(body)
                } catch (e: Exception) {
                    null
                } ?: return answer(exchange, 400, error("the body is not a JSON object"))
                val problem = validate(review)
                if (problem != null) return answer(exchange, 400, error(problem))
                val stored = synchronized(kept) {
                    (review + mapOf("id" to kept.size + 1L, "receivedAt" to Instant.now().toString())).also {
                        kept.add(it)
                        file?.appendText(reviewAdapter.toJson(it) + "\n")
                    }
                }
                answer(exchange, 201, reviewAdapter.toJson(stored))
            }
            "GET" -> answer(exchange, 200, listAdapter.toJson(reviews))
            else -> answer(exchange, 405, error("use POST or GET"))
        }
    }

    private fun validate(review: Map<String, Any?>): String? {
        val appId = review["appId"]
        val appVersion = review["appVersion"]
        val email = review["email"]
        val comment = review["comment"]
        return when {
            appId !is String || appId.isBlank() -> "appId must be a non-empty string"
            appVersion !is String || appVersion.isBlank() -> "appVersion must be a non-empty string"
            review["positive"] !is Boolean -> "positive must be true or false"
            email != null && email !is String -> "email must be a string"
            email is String && email.isNotBlank() && !EMAIL.matches(email.trim()) -> "email is not an e-mail address"
            comment != null && comment !is String -> "comment must be a string"
            comment is String && comment.length > MAX_COMMENT -> "comment is longer than $MAX_COMMENT characters"
            review.keys.any { it !in FIELDS } -> "unknown field ${review.keys.first { it !in FIELDS }}"
            else -> null
        }
    }

    private fun error(message: String) = reviewAdapter.toJson(mapOf("error" to message))

    private fun answer(exchange: HttpExchange, code: Int, json: String) {
        val bytes = json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private companion object {
        val FIELDS = setOf("appId", "appVersion", "positive", "email", "comment")
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        const val MAX_COMMENT = 5000
    }
}

fun main(args: Array<String>) {
    val server = ReviewServer(
        port = args.getOrNull(0)?.toInt() ?: 8443,
        file = File(args.getOrNull(1) ?: "reviews.jsonl"),
        host = args.getOrNull(2) ?: "127.0.0.1"
    ).start()
    println("Review server on ${server.url}")
}
