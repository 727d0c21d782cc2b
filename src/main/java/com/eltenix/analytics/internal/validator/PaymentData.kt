package com.eltenix.analytics.internal.validator

/**
 * A validated payment in real currency.
 */
data class PaymentData(
    val productId: String,
    val price: Double,
    val currency: String,
    val receipt: String
)
