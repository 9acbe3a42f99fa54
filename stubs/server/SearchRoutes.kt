// Part of the shop server stand-in (see ShopServer.kt): quick suggestions and search over the seeded
// catalogue, and the other end of the app's live-search socket.
package com.zalvebex.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

fun ShopServer.searchRoutes() {
    searchSocket = SearchSocketServer().apply { open() }
    route("GET", "search/suggestions") { request ->
        val keyword = keyword(request)
        JsonArray().apply {
            products().filter { keyword.foundIn(it["name"].asString, it.getAsJsonObject("brand")["name"].asString) }
                .take(SUGGESTION_LIMIT).forEach { add(productJson(request, it)) }
        }
    }
    route("GET", "search") { request ->
        val keyword = keyword(request)
        val categories = array("categories").map { it.asJsonObject }
        JsonObject().apply {
            add("categories", JsonArray().apply { categories.filter { keyword.foundIn(it["name"].asString) }.forEach { add(it) } })
            add("subCategories", JsonArray().apply {
                categories.flatMap { it.getAsJsonArray("subCategories").map { sub -> sub.asJsonObject } }
                    .filter { keyword.foundIn(it["name"].asString) }.forEach { add(it) }
            })
            add("tag", JsonArray().apply {
                array("premiumTags").map { it.asJsonObject }.filter { keyword.foundIn(it["title"].asString) }.forEach {
                    add(JsonObject().apply { add("id", it["id"]); add("name", it["title"]) })
                }
            })
            add("collection", JsonArray().apply {
                array("homeSections").map { it.asJsonObject }.filter { keyword.foundIn(it["title"].asString) }.forEach {
                    add(JsonObject().apply { add("id", it["id"]); add("name", it["title"]); add("section", it["section"]) })
                }
            })
            add("products", JsonArray().apply {
                products().filter {
                    keyword.foundIn(it["name"].asString, it.getAsJsonObject("brand")["name"].asString,
                        it.getAsJsonObject("category")["name"].asString)
                }.forEach { add(productJson(request, it)) }
            })
        }
    }
}

private const val SUGGESTION_LIMIT = 10

private fun keyword(request: Request): String =
    request.param("keyword")?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "Enter a keyword to search.")

private fun String.foundIn(vararg texts: String) = texts.any { it.contains(this, ignoreCase = true) }

/**
 * The live-search socket: a client subscribes to its device's channel with
 * {"event":"subscribe","channel":...}; publish sends a SearchEvent with a keyword to that channel.
 */
class SearchSocketServer : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {

    private val channels = ConcurrentHashMap<WebSocket, String>()
    private val started = CountDownLatch(1)

    val url: String get() = "ws://127.0.0.1:$port/"

    fun open() {
        isDaemon = true
        start()
        started.await()
    }

    fun subscribers(channel: String): Int = channels.count { it.key.isOpen && it.value == channel }

    fun publish(channel: String, keyword: String) {
        val message = JsonObject().apply {
            addProperty("event", "SearchEvent")
            addProperty("channel", channel)
            add("data", JsonObject().apply { addProperty("keyword", keyword) })
        }.toString()
        channels.filterValues { it == channel }.keys.forEach { it.send(message) }
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        channels.remove(conn)
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val json = JsonParser.parseString(message).asJsonObject
        if (json["event"]?.asString == "subscribe") channels[conn] = json["channel"].asString
    }

    override fun onError(conn: WebSocket?, ex: Exception) {}

    override fun onStart() {
        started.countDown()
    }
}
