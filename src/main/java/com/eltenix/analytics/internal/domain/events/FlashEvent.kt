package com.eltenix.analytics.internal.domain.events

/**
 * The alive event that tells the backend that the session is still going on.
 */
class FlashEvent(sessionId: Long) : Event("al", "sessionId" to sessionId)
