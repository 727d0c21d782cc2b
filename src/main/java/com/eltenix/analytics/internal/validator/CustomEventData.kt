package com.eltenix.analytics.internal.validator

/**
 * A validated custom event, with the parameters that are left after validation.
 */
data class CustomEventData(val name: String, val params: Map<String, Any>)
