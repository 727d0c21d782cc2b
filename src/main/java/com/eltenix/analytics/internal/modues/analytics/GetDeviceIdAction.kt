/*
 * Passes the callback to the core's device id lookup. Without a core, the callback gets an empty
 * string before the message is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class GetDeviceIdAction(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) {
            callback("")
            facade.logNotInitialized("getDeviceId")
        } else {
            core.getDeviceId(callback)
        }
    }
}
