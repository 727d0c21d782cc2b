/*
 * Carries a finished progression from the app, through validation, into the fields of the
 * progression event.
 */
package com.eltenix.analytics.external.analytics

/**
 * The outcome of a progression: success, its duration in seconds and the resources spent and
 * earned, keyed by resource name.
 */
data class DTDFinishProgressionEventParameters(
    val success: Boolean,
    val duration: Long? = null,
    val spent: Map<String, Long> = emptyMap(),
    val earned: Map<String, Long> = emptyMap()
) {
    /**
     * copy with no arguments is shallow, so the spent and earned maps are shared with the
     * original.
     */
    fun clone() = copy()
}
