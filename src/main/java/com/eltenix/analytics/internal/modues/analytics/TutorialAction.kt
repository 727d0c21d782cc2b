/*
 * Deferred task that validates a tutorial step number and reports it, after the core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class TutorialAction(
    private val facade: AnalyticsFacade,
    private val tutorialStep: Int
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("tutorial")
        else {
            val validTutorial = ValidatorRules.validateTutorial(tutorialStep)
            // The validated step, not the raw one, is both the exclusion argument and the value
            // sent, so a step that validation changes is matched in its changed form.
            if (validTutorial != null && !Validator.isExcluded("tr", validTutorial)) {
                core.sendTutorial(validTutorial)
            }
        }
    }
}
