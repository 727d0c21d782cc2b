/*
 * Given the source string, it stores a referer event, flushes the buffered events, and then marks
 * the referer as sent in preferences.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.RefererEvent

class RefererSentAction(
    private val module: AnalyticsModule
) : (String) -> Unit {
    override fun invoke(encryptedSource: String) {
        val event = RefererEvent(source = encryptedSource)
        module.eventStorage.addEvent(event)
        module.analyticsCore.sendBufferedEvents()
        module.preferences.setRefererSent(true)
    }
}
