/*
 * Sends a flash event tagged with the module's current session id, unless the "al" key is
 * excluded. It uses the module directly, with no facade check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.FlashEvent
import com.eltenix.analytics.internal.validator.Validator

class FlashEventAction(
    private val module: AnalyticsModule
) : () -> Unit {
    override fun invoke() {
        if (!Validator.isExcluded("al", null)) {
            val sessionId = module.session.sessionId
            // With no session id yet, nothing is sent.
            if (sessionId != null) {
                module.analyticsCore.sendFlashEvent(FlashEvent(sessionId))
            }
        }
    }
}
