/*
 * Deferred task that validates a list of subscription history strings and sends the result, after
 * the core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class SubscriptionHistoryAction(
    private val facade: AnalyticsFacade,
    private val history: List<String>
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("subscriptionHistory")
        else {
            // Validation turns the strings into the JSON objects the core takes. A null result
            // drops the whole history, not single entries.
            val jsonHistory = ValidatorRules.validateSubscriptionHistory(history)
            if (jsonHistory != null && !Validator.isExcluded("sbsr", null)) {
                core.sendSubscriptionHistory(jsonHistory)
            }
        }
    }
}
