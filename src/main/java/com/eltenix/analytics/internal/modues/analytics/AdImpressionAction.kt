/*
 * Deferred task that reports one ad impression: without a core service on the facade it only logs,
 * otherwise it validates the four constructor values and sends the result, unless validation
 * returns null or the "adrv" key is excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class AdImpressionAction(
    private val facade: AnalyticsFacade,
    private val provider: String,
    private val revenue: Double,
    private val placement: String,
    private val adUnit: String
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("adImpression")
        else {
            val validatedData =
                ValidatorRules.validateAdImpression(provider, revenue, placement, adUnit)
            // The exclusion check gets null as its second argument, so only the key decides it.
            if (validatedData != null && !Validator.isExcluded("adrv", null)) {
                core.sendAdImpression(validatedData)
            }
        }
    }
}
