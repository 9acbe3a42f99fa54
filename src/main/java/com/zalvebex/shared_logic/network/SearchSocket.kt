package com.zalvebex.shared_logic.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The live-search channel of one device. It subscribes to channelName as listenerId on the socket at
 * url (the system property emp.socket.url, when set, replaces it) and hands the keyword of each
 * eventName message on that channel to onEvent, on the main thread.
 */
class SearchSocket(
    url: String,
    private val channelName: String,
    listenerId: String,
    private val eventName: String,
    private val onEvent: (String) -> Unit
) {

    private val socket: WebSocket = OkHttpClient().newWebSocket(
        Request.Builder().url(System.getProperty("emp.socket.url") ?: url).build(),
        object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                if (message.get("event")?.asString != eventName || message.get("channel")?.asString != channelName) return
                val keyword = message.getAsJsonObject("data")?.get("keyword")?.asString ?: return
                AndroidSchedulers.mainThread().scheduleDirect { onEvent(keyword) }
            }
        })

    init {
        socket.send(JsonObject().apply {
            addProperty("event", "subscribe")
            addProperty("channel", channelName)
            addProperty("listenerId", listenerId)
        }.toString())
    }

    fun close() {
        socket.close(1000, null)
    }
}
