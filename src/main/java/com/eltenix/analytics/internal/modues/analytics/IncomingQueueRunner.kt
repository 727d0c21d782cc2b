/*
 * Each call hands a new UpdateBackgroundTimeAction for its module to QueueManager.runIncoming.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

class IncomingQueueRunner(private val module: AnalyticsModule) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming(UpdateBackgroundTimeAction(module))
    }
}
