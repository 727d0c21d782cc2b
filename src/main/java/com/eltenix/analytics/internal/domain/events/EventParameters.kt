package com.eltenix.analytics.internal.domain.events

/**
 * The name under which the validators take an AnalyticsEvent.
 */
typealias EventParameters = AnalyticsEvent
