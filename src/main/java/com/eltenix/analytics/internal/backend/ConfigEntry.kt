/*
 * Turns the backend's config JSON into an immutable value that Settings swaps in whole. fromJson
 * reads each key with a fallback to the constructor defaults, so a partial or even empty JSON
 * object still gives a complete config.
 */
package com.eltenix.analytics.internal.backend

import org.json.JSONObject

/**
 * The config that the backend serves: the timer intervals and the session timeout in seconds,
 * the buffer's event limit, the excluded events, whether to remove the data of inactive users and
 * the version of the transaction history. A value missing from the JSON keeps its default.
 */
data class ConfigEntry(
    val sendInterval: Long = 60,
    val aliveInterval: Long = 60,
    val accrualInterval: Long = 60,
    val sessionTimeout: Long = 300,
    val eventsLimit: Int = 40,
    val exclude: Map<String, List<String>> = emptyMap(),
    val removeUsersData: Boolean = false,
    val historyVersion: Int = 0
) {
    companion object {
        fun fromJson(json: JSONObject): ConfigEntry {
            // A default instance supplies the fallbacks, so the default values live only in the
            // constructor.
            val defaults = ConfigEntry()
            // Null when the key is absent or not an object; the default empty map is then used.
            val exclude = json.optJSONObject("exclude")
            // A present exclude object replaces the default exclusions entirely rather than
            // merging with them.
            return ConfigEntry(
                sendInterval = json.optLong("sendInterval", defaults.sendInterval),
                aliveInterval = json.optLong("aliveInterval", defaults.aliveInterval),
                accrualInterval = json.optLong("accrualInterval", defaults.accrualInterval),
                sessionTimeout = json.optLong("sessionTimeout", defaults.sessionTimeout),
                eventsLimit = json.optInt("eventsLimit", defaults.eventsLimit),
                exclude = exclude?.keys()?.asSequence()?.associateWith { key ->
                    val values = exclude.getJSONArray(key)
                    // Each key must hold an array of strings: {"ce": ["a", "b"]} becomes "ce" to
                    // [a, b]; any other value makes getJSONArray throw JSONException.
                    List(values.length()) { values.getString(it) }
                } ?: defaults.exclude,
                removeUsersData = json.optBoolean("removeUsersData", defaults.removeUsersData),
                historyVersion = json.optInt("historyVersion", defaults.historyVersion)
            )
        }
    }
}
