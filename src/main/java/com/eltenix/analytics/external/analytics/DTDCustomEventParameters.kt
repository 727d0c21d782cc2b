package com.eltenix.analytics.external.analytics

/**
 * The parameters of a custom event, keyed by parameter name.
 */
class DTDCustomEventParameters(val params: Map<String, Any>)
