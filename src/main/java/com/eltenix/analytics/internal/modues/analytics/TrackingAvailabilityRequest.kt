/*
 * Reports tracking availability through the callback. Before initialization it answers true, so
 * callers see tracking as enabled, and then it logs the error.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class TrackingAvailabilityRequest(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            getTrackingAvailability(callback)
        } ?: run {
            callback(true)
            facade.logNotInitialized("getTrackingAvailability")
        }
    }
}
