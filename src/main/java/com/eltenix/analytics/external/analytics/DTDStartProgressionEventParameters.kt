/*
 * Kept per progression name until the finish, whose event then carries these details.
 */
package com.eltenix.analytics.external.analytics

/**
 * Optional details of a progression start: its difficulty and its source.
 */
data class DTDStartProgressionEventParameters(
    val difficulty: Int? = null,
    val source: String? = null
) {
    fun clone() = copy()
}
