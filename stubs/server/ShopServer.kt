// Stand-in for the shop's HTTP API, which can't be had: a small working server on this machine
// (JDK HttpServer + Gson). It keeps its state in memory, is seeded from shop-data.json beside this
// file, and computes every answer from the request and that state. Tests and the start command run
// it in-process; the app reaches it through the system property emp.api.url.
package com.zalvebex.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class HttpError(val status: Int, message: String) : Exception(message)

class Request(val exchange: HttpExchange, val pathParams: List<String>) {
    val query: Map<String, String> = parse(exchange.requestURI.rawQuery)
    val bodyText: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
    val form: Map<String, String> =
        if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parse(bodyText) else emptyMap()
    val json: JsonObject by lazy {
        if (bodyText.isBlank() || form.isNotEmpty()) JsonObject() else JsonParser.parseString(bodyText).asJsonObject
    }
    val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    /** A guest's device id, which the app sends instead of a token. */
    val deviceId: String? = exchange.requestHeaders.getFirst("Device-Id")

    fun param(name: String): String? = query[name] ?: form[name] ?: json.get(name)?.takeIf { !it.isJsonNull }?.asString

    fun int(name: String): Int? = param(name)?.toIntOrNull()

    private fun parse(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split("=", limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}

class ShopServer(dataFile: File = File("stubs/server/shop-data.json")) {

    val gson = Gson()
    /** The seeded catalogue: categories, products, banners, tags, stores, banks, townships, configs. */
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    /** Registered customers, keyed by id; sessions map a token to a customer id. */
    val users = mutableMapOf<Int, JsonObject>()
    val sessions = mutableMapOf<String, Int>()
    /** Per customer id: the cart rows, and the favourite products (product id to SKU id); guests' carts per device id. */
    val carts = mutableMapOf<Int, MutableList<CartRow>>()
    val guestCarts = mutableMapOf<String, MutableList<CartRow>>()
    val favourites = mutableMapOf<Int, LinkedHashMap<Int, Int>>()
    var nextCartId = 1
    /** Per product id: its reviews, seeded from shop-data.json and changed by posts and deletes. */
    val reviews = mutableMapOf<Int, MutableList<JsonObject>>()
    var nextReviewId = 1000
    /** Per customer id: delivery addresses; a phone change's new phone and OTP, once the password is confirmed. */
    val addresses = mutableMapOf<Int, MutableList<JsonObject>>()
    var nextAddressId = 1
    val phoneChangeConfirmed = mutableSetOf<Int>()
    val phoneChangeOtps = mutableMapOf<Int, Pair<String, String>>()
    /** The OTP last sent to each phone (kept here only: the stand-in sends no SMS); phones verified per device id. */
    val otps = mutableMapOf<String, String>()
    val verifiedPhones = mutableMapOf<String, String>()
    /** The other end of the app's live-search socket (SearchRoutes.kt). */
    lateinit var searchSocket: SearchSocketServer

    private val routes = mutableListOf<Triple<String, Regex, (Request) -> Any?>>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${http.address.port}/api/"

    init {
        array("customers").forEach { users[it.asJsonObject["id"].asInt] = it.asJsonObject }
        catalogueRoutes()
        homeRoutes()
        cartRoutes()
        checkoutRoutes()
        counterRoutes()
        detailRoutes()
        listRoutes()
        profileRoutes()
        accountRoutes()
        searchRoutes()
        orderRoutes()
        http.createContext("/api/") { exchange -> handle(exchange) }
    }

    /** Registers a handler; `{}` in the path matches one segment, handed on in Request.pathParams. */
    fun route(method: String, path: String, handler: (Request) -> Any?) {
        routes += Triple(method, Regex("/api/" + path.replace("{}", "([^/]+)")), handler)
    }

    fun start(): ShopServer = apply { http.start() }

    fun array(name: String): JsonArray = data.getAsJsonArray(name)

    /** A six-digit code: an OTP or a one-time password. */
    fun oneTimeCode(): String = (100000..999999).random().toString()

    /** Opens a session for the customer and returns its token. */
    fun session(userId: Int): String = java.util.UUID.randomUUID().toString().also { sessions[it] = userId }

    fun currentUser(request: Request): JsonObject =
        request.token?.let { sessions[it] }?.let { users[it] } ?: throw HttpError(401, "Please log in again.")

    private fun handle(exchange: HttpExchange) {
        var status = 200
        val body: Any? = try {
            val path = exchange.requestURI.path
            val match = routes.firstNotNullOfOrNull { (method, regex, handler) ->
                regex.matchEntire(path)?.takeIf { method == exchange.requestMethod }?.let { handler to it.groupValues.drop(1) }
            } ?: throw HttpError(404, "No such endpoint: ${exchange.requestMethod} $path")
            match.first(Request(exchange, match.second))
        } catch (e: HttpError) {
            status = e.status
            mapOf("message" to e.message)
        } catch (e: RuntimeException) {
            status = 400
            mapOf("message" to (e.message ?: e.toString()))
        }
        val bytes = (if (body is JsonElement) body.toString() else gson.toJson(body ?: mapOf("message" to "OK"))).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
