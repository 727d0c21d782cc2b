package com.eltenix.analytics.internal.modues.analytics

/**
 * Returns the current level through the callback.
 */
class GetCurrentLevelAction(
    private val module: AnalyticsFacade,
    private val callback: (Int) -> Unit
) : () -> Unit {
    override fun invoke() {
        val core = module.coreService
        if (core == null) {
            // Before initialization the callback still gets called, with 0 as the level.
            callback(0)
            module.logNotInitialized("getCurrentLevel")
        } else {
            core.getCurrentLevel(callback)
        }
    }
}
