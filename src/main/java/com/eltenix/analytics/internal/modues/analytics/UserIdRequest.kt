/*
 * Hands the core's user id to the callback. Before initialization the callback gets an empty
 * string, and an error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class UserIdRequest(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            getUserId(callback)
        } ?: run {
            callback("")
            facade.logNotInitialized("getUserId")
        }
    }
}
