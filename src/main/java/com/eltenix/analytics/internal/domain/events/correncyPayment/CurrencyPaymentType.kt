/*
 * Decides the event code of a payment: rp for a purchase, sbs for a subscription.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

/**
 * The kinds of payment in real currency: a purchase or a subscription.
 */
enum class CurrencyPaymentType {
    REAL_CURRENCY_PAYMENT, SUBSCRIPTION_PAYMENT
}
