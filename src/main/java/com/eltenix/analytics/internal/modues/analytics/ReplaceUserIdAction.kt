package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class ReplaceUserIdAction(
    private val facade: AnalyticsFacade,
    private val prevUserName: String,
    private val userName: String
): Function0<Unit> {
    override fun invoke() {
        facade.coreService?.apply {
            // The previous name is sent as the key and the new name as the value. Failed
            // validation logs a cancellation instead.
            val parameters = ValidatorRules.validateReplaceUserId("replaceUserId", prevUserName, userName)
            if (parameters != null) {
                sendKeyValue(key = parameters.prevUserName, value = parameters.userName)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId")
            }
        } ?: facade.logNotInitialized("replaceUserId")
    }
}
