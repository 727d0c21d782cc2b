/*
 * Sets the user id on the core, using the value returned by validateUserId. A rejected id logs a
 * cancellation, and nothing is set.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetUserIdAction(
    private val facade: AnalyticsFacade,
    private val userId: String
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            // A null result cancels the call, and no user id is set.
            val validUserId = ValidatorRules.validateUserId("SetUserId", userId)
            if (validUserId != null) {
                // The validator's returned string is stored, not the raw userId.
                setUserId(validUserId)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("SetUserId")
            }
        } ?: facade.logNotInitialized("SetUserId")
    }
}
