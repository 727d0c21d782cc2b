/*
 * Deferred task that validates a social network post and its text, then sends the post, after the
 * core check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class SocialNetworkPostAction(
    private val facade: AnalyticsFacade,
    private val network: DTDSocialNetwork,
    private val text: String
) : () -> Unit {
    override fun invoke() {
        val core = facade.coreService
        if (core == null) facade.logNotInitialized("socialNetworkPost")
        else {
            val postData = ValidatorRules.validateSocialNetworkPost(network, text)
            // The whole validated post object, not a single string, is the exclusion argument, so
            // isExcluded sees the network and the text together.
            if (postData != null && !Validator.isExcluded("sp", postData)) {
                core.sendSocialNetworkPost(postData)
            }
        }
    }
}
