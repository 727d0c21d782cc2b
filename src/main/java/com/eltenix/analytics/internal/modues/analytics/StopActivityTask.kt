/*
 * Tells the core an activity stopped; before initialization the call is silently skipped.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class StopActivityTask(private val facade: AnalyticsFacade): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.stopActivity()
    }
}
