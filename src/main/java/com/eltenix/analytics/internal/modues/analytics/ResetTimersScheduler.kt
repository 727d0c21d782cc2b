/*
 * Queues a task that restarts the request and alive timers only while tracking is available and
 * the session is active; otherwise both timers are left as they are.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ResetTimersScheduler(private val module: AnalyticsModule): Function0<Unit> {
    override fun invoke() {
        QueueManager.runIncoming {
            if (
                module.settings.getTrackingAvailable() && module.session.isActive()
            ) {
                module.timers.resetRequestTimer()
                module.timers.resetAliveTimer()
            }
        }
    }
}
