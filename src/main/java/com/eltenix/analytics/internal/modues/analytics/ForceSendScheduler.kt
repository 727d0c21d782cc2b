/*
 * Queues a task that turns force-send off and then flushes buffered events, the reverse of what
 * ForceSendEnabledAction does.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ForceSendScheduler(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        QueueManager.runIncoming{
            module.setForceSend(enabled = false)
            module.eventDispatcher.sendBufferedEvents()
        }
    }
}
