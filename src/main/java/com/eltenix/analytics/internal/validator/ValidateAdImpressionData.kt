package com.eltenix.analytics.internal.validator

/**
 * A validated ad impression.
 */
data class ValidateAdImpressionData(
    val provider: String,
    val revenue: Double,
    val placement: String,
    val adUnit: String
)
