/*
 * Base of every reported event: subclasses and direct instances fix the code and fields, and
 * toJson builds the record that EventStorage buffers.
 */
package com.eltenix.analytics.internal.domain.events

import org.json.JSONObject

/**
 * An event as it is buffered and sent: its code, the time it was made in ms and its fields.
 */
open class Event(private val code: String, private vararg val fields: Pair<String, Any?>) {
    /**
     * Taken once at construction, so the timestamp marks when the event was made, not when it is
     * serialized or sent.
     */
    private val timestamp = System.currentTimeMillis()

    fun toJson(): JSONObject {
        val json = JSONObject().put("code", code).put("timestamp", timestamp)
        // wrap turns maps and lists into JSON objects and arrays, and null into JSON null.
        fields.forEach { (name, value) -> json.put(name, JSONObject.wrap(value)) }
        return json
    }
}
