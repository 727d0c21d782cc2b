/*
 * Deferred task that validates a finish-progression event built from a clone() of the caller's
 * parameters and sends the validated result, after the core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class FinishProgressionEventAction(
    private val facade: AnalyticsFacade,
    private val parameters: DTDFinishProgressionEventParameters,
    private val eventName: String
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("finishProgressionEvent")
        else {
            val clonedParameters = parameters.clone()
            val validatedEvent =
                ValidatorRules.validateFinishProgressionEvent(eventName, clonedParameters)
            // The key "pe" with the raw eventName is also used by start events, so excluding one
            // name stops both. The validated name is what gets sent.
            if (validatedEvent != null && !Validator.isExcluded("pe", eventName)) {
                core.sendFinishProgressionEvent(validatedEvent.eventName, validatedEvent.parameters)
            }
        }
    }
}
