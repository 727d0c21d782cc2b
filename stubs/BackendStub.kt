// Stand-in for the analytics backend, a server this project can't have: an in-process HTTP server on 127.0.0.1 and a free port.
package com.eltenix.analytics.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves the config JSON it is given at GET /config and keeps each report posted to /events.
 */
class BackendStub(config: JSONObject) {
    val reports = CopyOnWriteArrayList<JSONObject>()

    /**
     * While true, posted reports are answered with 503 and not kept.
     */
    @Volatile
    var refuseEvents = false

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/config") { answer(it, 200, config.toString()) }
        server.createContext("/events") { exchange ->
            if (refuseEvents) {
                answer(exchange, 503, "")
            } else {
                reports.add(JSONObject(exchange.requestBody.bufferedReader().readText()))
                answer(exchange, 200, "{}")
            }
        }
        server.start()
    }

    /**
     * The events of all reports, in the order received.
     */
    fun events(): List<JSONObject> = reports.flatMap { report ->
        val events = report.getJSONArray("events")
        List(events.length()) { events.getJSONObject(it) }
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
