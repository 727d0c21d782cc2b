/*
 * Replaces the previous user name with the new one through the core. It sends the names returned
 * by validateReplaceUserId, not the raw arguments. Nothing is sent when validation fails or the
 * SDK is not initialized.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class ReplaceUserIdAction(
    private val facade: AnalyticsFacade,
    private val prevUserName: String,
    private val userName: String
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            // The previous name and the new one are sent. Failed validation logs a cancellation
            // instead.
            val parameters = ValidatorRules.validateReplaceUserId("replaceUserId", prevUserName, userName)
            if (parameters != null) {
                // The validator's returned names are sent, so whatever it returns, not the
                // caller's strings, reaches the core.
                sendReplaceUserId(prevUserName = parameters.prevUserName, userName = parameters.userName)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId")
            }
        } ?: facade.logNotInitialized("replaceUserId")
    }
}
