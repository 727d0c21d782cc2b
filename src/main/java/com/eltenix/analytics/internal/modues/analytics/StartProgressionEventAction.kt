/*
 * Deferred task that validates a start-progression event using a clone() of the caller's
 * parameters and sends the result, after the core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class StartProgressionEventAction(
    private val facade: AnalyticsFacade,
    private val parameters: DTDStartProgressionEventParameters,
    private val eventName: String
) : () -> Unit {
    override fun invoke() {

        val core = facade.coreService
        if (core == null) facade.logNotInitialized("startProgressionEvent")
        else {
            val clonedParameters = parameters.clone()
            val validatedParameters =
                ValidatorRules.validateStartProgressionEvent(eventName, clonedParameters)
            if (validatedParameters != null && !Validator.isExcluded("pe", eventName)) {
                // Validation returns only the parameters, so the caller's eventName is sent
                // unchanged. The key "pe" is shared with finish events, so one exclusion covers
                // both.
                core.sendStartProgressionEvent(eventName, validatedParameters)
            }
        }
    }
}
