/*
 * Deferred task for one real-money or subscription payment. The payment type chosen at
 * construction decides the log name, the validation tag and the exclusion key. Both branches end
 * in the same core method.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class CurrencyPaymentAction(
    private val facade: AnalyticsFacade,
    private val paymentType: CurrencyPaymentType,
    private val productId: String,
    private val price: Double,
    private val currency: String,
    private val receipt: String
) : () -> Unit {
    override fun invoke() {

        val core = facade.coreService
        // Without a core, each type logs under its own name, and nothing is validated or sent.
        if (core == null) {
            when (paymentType) {
                CurrencyPaymentType.REAL_CURRENCY_PAYMENT -> facade.logNotInitialized("realCurrencyPayment")

                CurrencyPaymentType.SUBSCRIPTION_PAYMENT -> facade.logNotInitialized("subscriptionPayment")
            }
        } else {
            // Each payment type has its own validation tag and exclusion key
            when (paymentType) {
                CurrencyPaymentType.REAL_CURRENCY_PAYMENT -> {
                    // Only the tag string differs from the subscription branch. The product,
                    // price, currency and receipt go in as given.
                    val paymentData = ValidatorRules.validateCurrencyPayment(
                        "RealCurrencyPayment",
                        productId,
                        price,
                        currency,
                        receipt
                    )
                    if (paymentData != null && !Validator.isExcluded("rp", null)) {
                        // paymentType goes along so the core can tell this apart from a
                        // subscription sent through the same method.
                        core.sendCurrencyPayment(paymentData, paymentType)
                    }
                }

                CurrencyPaymentType.SUBSCRIPTION_PAYMENT -> {
                    val paymentData = ValidatorRules.validateCurrencyPayment(
                        "SubscriptionPayment",
                        productId,
                        price,
                        currency,
                        receipt
                    )
                    // Subscriptions have their own exclusion key, so one payment kind can be
                    // excluded while the other is still sent.
                    if (paymentData != null && !Validator.isExcluded("sbs", null)) {
                        core.sendCurrencyPayment(paymentData, paymentType)
                    }
                }
            }
        }
    }
}
