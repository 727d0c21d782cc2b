/*
 * Deferred task that reports one currency accrual after a core check, validation and an exclusion
 * check, then passes the caller's accrual type through unchanged.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class CurrencyAccrualAction(
    private val facade: AnalyticsFacade,
    private val currency: String,
    private val amount: Int,
    private val source: String,
    private val accrualType: DTDAccrualType
) : () -> Unit {
    override fun invoke() {

        val core = facade.coreService
        if (core == null) facade.logNotInitialized("currencyAccrual")
        else {
            // Widened once and used for both validation and sending, so the sent amount equals the
            // Int given, e.g. 500 becomes 500L.
            val amountLong = amount.toLong()
            val accrualData = ValidatorRules.validateCurrencyAccrual(currency, amountLong, source)
            // Exclusion is keyed on the raw source, while the validated currency name and source
            // are what get sent.
            if (accrualData != null &&
                !Validator.isExcluded("ca", source)
            ) {
                core.sendCurrencyAccrual(
                    accrualData.currencyName, amountLong, accrualData.source, accrualType
                )
            }
        }
    }
}
