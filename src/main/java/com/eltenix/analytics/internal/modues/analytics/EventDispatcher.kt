/*
 * Runs one send: it snapshots the buffer, builds a report with the device id, the current user and
 * the SDK version, and posts it through Backend on the calling thread. Only a post that succeeds
 * removes the sent events from the buffer.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * Posts the buffered events to the backend in one report. The events leave the buffer only once
 * the backend took them.
 */
class EventDispatcher(private val module: AnalyticsModule) {

    fun sendBufferedEvents() {
        val events = module.eventStorage.events
        // An empty buffer makes no request.
        if (events.isEmpty()) return
        // The snapshot fixes exactly which events this report holds.
        val sent = events.toList()
        val report = JSONObject()
            .put("deviceId", module.preferences.deviceId)
            .put("userId", module.users.current.name)
            .put("sdkVersion", SdkVersion.version)
            .put("events", JSONArray(sent))
        try {
            module.backend.sendEvents(report)
            // Removes only the first sent.size entries, so events added after the snapshot stay: 3
            // sent and 1 added leaves 1.
            events.subList(0, sent.size).clear()
        } catch (e: IOException) {
            // Nothing is removed, so the same events go again in the next report.
            Logger.error("The events could not be sent and wait for the next send", e)
        }
    }
}
