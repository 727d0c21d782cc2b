package com.eltenix.analytics.internal.modues.analytics

class GetObfuscatedAccountIdAction(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) {
            // Before initialization the callback gets an empty string, so it is always answered.
            callback("")
            facade.logNotInitialized("getObfuscatedAccountId")
        } else {
            core.getObfuscatedAccountId(callback)
        }
    }
}
