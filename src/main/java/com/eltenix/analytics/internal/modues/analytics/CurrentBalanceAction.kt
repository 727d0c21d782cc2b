/*
 * Deferred task that wraps a map of balances in an AnalyticsEvent, validates it and sends it,
 * unless there is no core, validation returns null or the "cb" key is excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.AnalyticsEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class CurrentBalanceAction(
    private val facade: AnalyticsFacade,
    private val balances: Map<String, Long>
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("currentBalance")
        else {
            val rawEvent = AnalyticsEvent(balances)
            val validatedEvent = ValidatorRules.validateCurrentBalance(rawEvent)
            // Validation has already run here, so a null result drops the event whatever the
            // exclusion check says.
            if (!Validator.isExcluded("cb", null) && validatedEvent != null) {
                core.sendCurrentBalance(validatedEvent)
            }
        }
    }
}
