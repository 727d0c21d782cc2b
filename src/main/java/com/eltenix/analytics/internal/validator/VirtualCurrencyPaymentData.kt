package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.AnalyticsEvent

/**
 * A validated payment in virtual currency, with the resources that are left after validation.
 */
data class VirtualCurrencyPaymentData(
    val purchaseId: String,
    val purchaseType: String,
    val boundedResources: AnalyticsEvent
)
