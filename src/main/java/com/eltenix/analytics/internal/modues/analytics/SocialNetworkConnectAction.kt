/*
 * Deferred task that validates a social network and reports the connection, after the core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class SocialNetworkConnectAction(
    private val facade: AnalyticsFacade,
    private val network: DTDSocialNetwork
) : () -> Unit {
    override fun invoke() {

        val core = facade.coreService
        if (core == null) facade.logNotInitialized("socialNetworkConnect")
        else {
            val validateNetwork = ValidatorRules.validateSocialNetworkConnect(network)
            // The validated string is both the exclusion argument and the value sent, so exclusion
            // matches the validated form, not the raw enum value.
            if (validateNetwork != null && !Validator.isExcluded("sc", validateNetwork)) {
                core.sendSocialNetworkConnect(validateNetwork)
            }
        }
    }
}
