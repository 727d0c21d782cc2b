/*
 * Bridges the platform's activity lifecycle to the SDK. Only starts and stops are reported, and
 * each is queued rather than handled on the calling thread, so it runs in order with the other SDK
 * work on the single incoming thread. The remaining callbacks are left empty.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Tells the core service when the app's activities start and stop, through the incoming queue.
 */
class ActivityCallbacks(private val facade: AnalyticsFacade) : Application.ActivityLifecycleCallbacks {

    /**
     * Queued, so the session change happens after any task already waiting on the incoming queue.
     */
    override fun onActivityStarted(activity: Activity) {
        QueueManager.runIncoming(StartActivityCallback(facade))
    }

    override fun onActivityStopped(activity: Activity) {
        QueueManager.runIncoming(StopActivityCallback(facade))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
