/*
 * Flushes the module's buffered events at once, on the invoking thread.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SendBufferedEventsAction(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        module.sendBufferedEvents()
    }
}
