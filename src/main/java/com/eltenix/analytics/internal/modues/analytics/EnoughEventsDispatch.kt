/*
 * Logs a debug line, then flushes buffered events through the module's analytics core, with no
 * validation step.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

class EnoughEventsDispatch(private val module: AnalyticsModule) : () -> Unit {
    override fun invoke() {
        Logger.debug("There are enough events for dispatching")
        module.analyticsCore.sendBufferedEvents()
    }
}
