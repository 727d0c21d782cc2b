package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters

/**
 * A validated progression finish, with the resources that are left after validation.
 */
data class FinishProgressionEventData(
    val eventName: String,
    val parameters: DTDFinishProgressionEventParameters
)
