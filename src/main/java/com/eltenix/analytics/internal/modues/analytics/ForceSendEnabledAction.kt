/*
 * Turns force-send on, then flushes buffered events directly on the caller's thread, without
 * queuing.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class ForceSendEnabledAction(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        module.setForceSend(enabled = true)
        module.eventDispatcher.sendBufferedEvents()
    }
}
