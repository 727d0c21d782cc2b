/*
 * Asks the core whether transaction history must be restored. Before initialization the callback
 * still gets false, and then the error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class RestoreTransactionRequest(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            isRestoreTransactionHistoryRequired(callback)
        } ?: run {
            callback(false)
            facade.logNotInitialized("isRestoreTransactionHistoryRequired")
        }
    }
}
