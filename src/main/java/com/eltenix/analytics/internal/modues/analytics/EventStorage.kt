/*
 * Holds the events as JSON, converted as each one is added, and decides after every add whether to
 * flush.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.Event
import org.json.JSONObject

/**
 * The buffer of events waiting to be sent. It flushes when it reaches the config's event limit, and
 * at once while force send is on.
 */
class EventStorage(private val module: AnalyticsModule) {
    val events = mutableListOf<JSONObject>()
    /**
     * Switched by AnalyticsModule.setForceSend.
     */
    var forceSend = false

    fun addEvent(event: Event) {
        // While tracking is off, events are dropped.
        if (!module.settings.getTrackingAvailable()) return
        events.add(event.toJson())
        // With the default limit of 40, the 40th buffered event runs EnoughEventsDispatch; below
        // the limit, force send flushes each event at once.
        if (events.size >= module.settings.eventsLimit) {
            EnoughEventsDispatch(module)()
        } else if (forceSend) {
            module.sendBufferedEvents()
        }
    }
}
