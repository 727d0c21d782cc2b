package com.eltenix.analytics.internal.domain.events

/**
 * Resource amounts or balances of an event, keyed by name.
 */
data class AnalyticsEvent(val parameters: Map<String, Long>)
