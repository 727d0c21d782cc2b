/*
 * Deferred task that validates a custom event's name and parameter map and sends what validation
 * returns, after the usual core check and an exclusion check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class CustomEventAction(
    private val facade: AnalyticsFacade,
    private val eventName: String,
    private val parameters: DTDCustomEventParameters
) : () -> Unit {
    override fun invoke() {

        val core = facade.coreService
        if (core == null) facade.logNotInitialized("customEvent")
        else {
            val validatedEvent =
                ValidatorRules.validateCustomEvent(eventName, parameters.params)
            // Exclusion is keyed on the caller's eventName, while the validated name and params
            // are what get sent.
            if (validatedEvent != null && !Validator.isExcluded("ce", eventName)) {
                core.sendCustomEvent(validatedEvent.name, validatedEvent.params)
            }
        }
    }
}
