package com.eltenix.analytics.internal.domain.events

/**
 * The install referrer event, with the source as the app handed it.
 */
class RefererEvent(source: String) : Event("ir", "source" to source)
