/*
 * Wraps HttpURLConnection for the two backend calls: the config is fetched with GET and parsed
 * into a ConfigEntry, and reports are posted as JSON. Both calls go through one request helper
 * that turns any status outside 200..299 into an IOException, so callers see one failure type for
 * transport and status errors.
 */
package com.eltenix.analytics.internal.backend

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The client of the analytics backend at [url]: fetches the config and posts the reports.
 * A failed request throws an IOException.
 */
class Backend(private val url: String) {

    /**
     * A body that is not a JSON object makes the JSONObject constructor throw JSONException, which
     * is not an IOException.
     */
    fun requestConfig(): ConfigEntry = ConfigEntry.fromJson(JSONObject(request("GET", "/config", null)))

    fun sendEvents(report: JSONObject) {
        request("POST", "/events", report.toString())
    }

    /**
     * The body is written only when one is given, which also switches the connection to output;
     * the response is read in full as text.
     */
    private fun request(method: String, path: String, body: String?): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // For example, a 404 on the config request throws "GET /config answered 404" before
            // any body is read.
            if (code !in 200..299) throw IOException("$method $path answered $code")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs on success and on failure, so the connection is released even when the status
            // check throws.
            connection.disconnect()
        }
    }
}
