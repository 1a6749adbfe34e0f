/*
 * Stand-in for the app's backend, which cannot be had: a small working HTTP server on the JDK's
 * HttpServer, started in-process on a free port by the tests and by the start. It answers every
 * route the app calls from an in-memory store seeded from the JSON files in seed/, and really
 * changes that store. Each area of the app adds its routes in a file of its own.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer {

    /** The store: one JSON value per seed file, under the file's name. */
    val store = JsonObject()

    /** While set, every call fails as a server down for maintenance would: 503 with no message. */
    @Volatile
    var unavailable = false

    private val routes = mutableListOf<Route>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String
        get() = "http://127.0.0.1:${http.address.port}/"

    init {
        File(SEED_DIR).listFiles { f -> f.name.endsWith(".json") }?.sortedBy { it.name }?.forEach {
            store.add(it.name.removeSuffix(".json"), JsonParser.parseString(it.readText()))
        }
        notificationRoutes()
        courseRoutes()
        startRoutes()
        homeRoutes()
        chatRoutes()
        liveRoutes()
        userProfileRoutes()
        welleniaRoutes()
        bundleRoutes()
        tutorToolsRoutes()
        contentRoutes()
        http.createContext("/") { exchange -> answer(exchange) }
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Everyone the seeds name (start.users), as the store holds them now. */
    fun people(): List<JsonObject> = store.getAsJsonObject("start").getAsJsonArray("users").map { it.asJsonObject }

    fun person(id: Int?): JsonObject? = people().firstOrNull { it.get("id").asInt == id }

    /** Adds a person to start.users under the next free id; [fill] gives the rest of them. */
    fun addPerson(fill: JsonObject.() -> Unit): JsonObject = JsonObject().apply {
        addProperty("id", (people().maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
        fill()
        store.getAsJsonObject("start").getAsJsonArray("users").add(this)
    }

    /** The home's batches (home.batches). */
    fun batches(): List<JsonObject> = store.getAsJsonObject("home").getAsJsonArray("batches").map { it.asJsonObject }

    /** The batch of the code, whatever its case. */
    fun batch(code: String?): JsonObject? = batches().firstOrNull { it.get("code").asString.equals(code, true) }

    /** The user whose token the login issued (start.tokens), or null for any other token. */
    fun user(token: String?): JsonObject? =
        token?.let { store.getAsJsonObject("start").getAsJsonObject("tokens").get(it)?.asInt }?.let { person(it) }

    /** The user of the token, else the call is refused with [code] (see [Refusal]). */
    fun signedIn(token: String?, code: Int = 401): JsonObject = user(token) ?: throw Refusal(code, "Please log in again")

    /** Adds a route; `{name}` in the pattern matches one path segment. */
    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)\\}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex("^/" + pattern.trim('/').replace(Regex("\\{\\w+\\}"), "([^/]+)") + "/?$")
        routes += Route(method, regex, names, handler)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val found = routes.filter { it.method == exchange.requestMethod }.firstNotNullOfOrNull { r -> r.regex.matchEntire(path)?.let { r to it } }
        val reply = try {
            if (unavailable) Reply(503, JsonObject())
            else if (found == null) Reply.error(404, "No route for ${exchange.requestMethod} $path")
            else {
                val (route, match) = found
                val text = exchange.requestBody.bufferedReader().readText()
                route.handler(Call(
                    route.names.zip(match.groupValues.drop(1)).toMap(),
                    parseQuery(exchange.requestURI.rawQuery),
                    exchange.requestHeaders.getFirst("Authorization"),
                    if (text.isBlank()) null else JsonParser.parseString(text)
                ))
            }
        } catch (e: Exception) {
            Reply.error((e as? Refusal)?.code ?: 400, e.message ?: e.toString())
        }
        val bytes = (if (reply.type == JSON) GSON.toJson(reply.body) else reply.body.asString).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part ->
            val (k, v) = (part.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: (Call) -> Reply)

    companion object {
        const val SEED_DIR = "stubs/server/seed"
        const val JSON = "application/json"
        val GSON = Gson()
    }
}

class Call(val path: Map<String, String>, val query: Map<String, String>, val token: String?, val body: JsonElement?) {
    /** The token a GraphQL-shaped call carries in its variables. */
    val variablesToken: String?
        get() = body?.asJsonObject?.getAsJsonObject("variables").str("token")
}

/** Thrown by a handler to answer with [code] and the message (see StubServer.signedIn). */
class Refusal(val code: Int, message: String) : Exception(message)

class Reply(val code: Int, val body: JsonElement, val type: String = StubServer.JSON) {
    companion object {
        fun ok(body: JsonElement) = Reply(200, body)

        fun page(code: Int, html: String) = Reply(code, JsonPrimitive(html), "text/html")

        fun data(data: JsonElement?) = ok(JsonObject().apply { add("data", data) })

        fun error(code: Int, message: String) = Reply(code, JsonObject().apply { addProperty("message", message) })

        /** A GraphQL-shaped refusal: 200 with the message under errors. */
        fun errors(message: String) = ok(obj("errors" to JsonArray().apply { add(obj("message" to message)) }))
    }
}
