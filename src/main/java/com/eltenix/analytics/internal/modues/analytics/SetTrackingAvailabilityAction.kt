/*
 * Passes the flag straight to the core without validation. Before initialization the flag is
 * dropped and an error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SetTrackingAvailabilityAction(
    private val facade: AnalyticsFacade,
    private val enabled: Boolean
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            setTrackingEnabled(enabled = enabled)
        } ?: facade.logNotInitialized("setTrackingAvailability")
    }
}
