/*
 * Queues a FlashEventAction for the module on the incoming queue each time it is invoked.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class DispatchAction(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        QueueManager.runIncoming(FlashEventAction(module))
    }
}
