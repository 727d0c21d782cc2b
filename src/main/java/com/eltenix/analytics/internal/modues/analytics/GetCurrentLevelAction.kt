/*
 * Passes the callback to the core's level lookup. Without a core, the callback gets 0 at once,
 * before the not-initialized message is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

class GetCurrentLevelAction(
    private val facade: AnalyticsFacade,
    private val callback: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) {
            callback(0)
            facade.logNotInitialized("getCurrentLevel")
        } else {
            core.getCurrentLevel(callback)
        }
    }
}
