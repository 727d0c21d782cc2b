/*
 * Holds the session state that CoreService starts and stops and whose id goes into the current
 * user.
 */
package com.eltenix.analytics.internal.modues.analytics

/**
 * The app's session. A start keeps the current session unless there is none or the app stayed in
 * the background longer than the session timeout; a new session's id is its start time in ms.
 */
class Session(private val settings: Settings) {
    var sessionId: Long? = null
        private set
    private var active = false
    /**
     * Set only by updateLastBackgroundTime and compared in start.
     */
    private var lastBackgroundTime = 0L

    fun isActive() = active

    fun start() {
        val now = System.currentTimeMillis()
        // With the default timeout of 300 s, a start 301000 ms after the last background time gets
        // a new id; a start while still active always keeps its id.
        if (sessionId == null || (!active && now - lastBackgroundTime > settings.sessionTimeout * 1000)) {
            sessionId = now
        }
        active = true
    }

    fun stop() {
        active = false
    }

    fun updateLastBackgroundTime() {
        lastBackgroundTime = System.currentTimeMillis()
    }
}
