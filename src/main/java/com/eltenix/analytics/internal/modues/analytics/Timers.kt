/*
 * Runs three repeating tasks on one scheduler thread. Each reset cancels the old future and
 * schedules a new one with the interval read at that moment, so a new config's intervals take
 * effect only at the next reset. The request task only queues a send onto the incoming queue,
 * while the alive and accrual tasks run on the scheduler thread itself.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The module's timers, at the intervals in Settings: the request timer sends the buffered events,
 * the alive timer reports that the session goes on, and the accrual timer sends the summed
 * currency accruals.
 */
class Timers(private val module: AnalyticsModule) {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private var requestTimer: ScheduledFuture<*>? = null
    private var aliveTimer: ScheduledFuture<*>? = null
    private var accrualTimer: ScheduledFuture<*>? = null

    /**
     * Reset on its own, apart from the other two timers, so its count starts over from this call.
     */
    fun resetRequestTimer() {
        requestTimer = restart(requestTimer, module.settings.sendInterval) {
            QueueManager.runIncoming(SendBufferedEventsAction(module))
        }
    }

    fun resetAliveTimer() {
        aliveTimer = restart(aliveTimer, module.settings.aliveInterval, DispatchAction(module))
    }

    fun resetTimers() {
        resetRequestTimer()
        resetAliveTimer()
        // The accrual timer has no reset of its own; it restarts only here.
        accrualTimer = restart(accrualTimer, module.settings.accrualInterval, CurrencyAccrualScheduler(module))
    }

    private fun restart(timer: ScheduledFuture<*>?, seconds: Long, task: () -> Unit): ScheduledFuture<*> {
        // cancel(false) lets a run already in progress finish but stops every later one.
        timer?.cancel(false)
        // The first run comes one full interval after the reset, then once per interval: the 60 s
        // default runs at 60, 120 and 180 s. A task that throws stops its own later runs, as
        // ScheduledExecutorService does.
        return executor.scheduleAtFixedRate(task, seconds, seconds, TimeUnit.SECONDS)
    }
}
