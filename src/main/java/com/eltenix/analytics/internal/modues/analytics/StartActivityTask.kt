/*
 * Tells the core an activity started; before initialization the call is silently skipped.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class StartActivityTask(private val facade: AnalyticsFacade): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.startActivity()
    }
}
