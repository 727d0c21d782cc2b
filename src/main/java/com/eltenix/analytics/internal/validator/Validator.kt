/*
 * Holds the exclusions from the config and a range check that logs its failure.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.logger.Logger

/**
 * Checks shared by the actions: the config's exclusions and the bounds of integer arguments.
 */
object Validator {
    /**
     * Excluded values by event code; an empty list excludes the whole kind. Set by Settings from
     * each config.
     */
    var exclusions: Map<String, List<String>> = emptyMap()

    fun isExcluded(key: String, value: Any?): Boolean {
        val values = exclusions[key] ?: return false
        // With {"ce": ["a"]}, ("ce", "a") is excluded and ("ce", "b") is not; with {"rf": []}
        // every value is; a null value is excluded only by an empty list.
        return values.isEmpty() || value?.toString() in values
    }

    fun inInterval(method: String, argument: String, value: Int, min: Int, max: Int): Boolean {
        // Both bounds are inclusive: a value of 0 with bounds 1 and 5 logs and returns false.
        if (value in min..max) return true
        Logger.error("In the $method method an error has occurred: $argument must be between $min and $max", null)
        return false
    }
}
