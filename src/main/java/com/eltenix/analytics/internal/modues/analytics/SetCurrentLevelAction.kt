/*
 * Sends the current level to the core only when it passes the interval check; otherwise it logs a
 * cancellation and sends nothing.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetCurrentLevelAction(
    private val facade: AnalyticsFacade,
    private val level: Int
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            // The bounds are 1 and Integer.MAX_VALUE - 1. For example, level 0 falls below 1 and
            // Integer.MAX_VALUE lies above the upper bound, so both are rejected.
            if (
                Validator.inInterval("SetCurrentLevel", "The level argument value", level, 1, Integer.MAX_VALUE - 1)
            ) {
                sendLevel(level = level)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("SetCurrentLevel")
            }
        } ?: facade.logNotInitialized("setCurrentLevel")
    }
}
