package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.EventParameters
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class AnalyticsFacade {
    var coreService: AnalyticsCore? = null
    val activityCallbacks = ActivityCallbacks(this)

    fun dispatchSendBufferedEvents() {
        // The core service is checked inside the queued task, so a service assigned before the
        // task runs is still used.
        QueueManager.runIncoming {
            coreService?.apply { sendBufferedEvents() }
                ?: run { logNotInitialized("sendBufferedEvents") }
        }
    }

    fun logNotInitialized(methodName: String) {
        Logger.error("In the $methodName method an error has occurred: The SDK is not initialized yet!", null)
    }

    fun reportVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>,
    ) {
        QueueManager.runIncoming {
            coreService?.apply {
                // Int amount and resource values are widened to Long for validation. The exclusion
                // check uses the raw purchaseId, while the sent id and type come from the
                // validated result.
                ValidatorRules.validateVirtualCurrencyPayment(
                    purchaseId = purchaseId,
                    purchaseType = purchaseType,
                    amount = amount.toLong(),
                    parameters = EventParameters(resources.mapValues { it.value.toLong() })
                )?.let { parameters ->
                    if (!Validator.isExcluded("vp", purchaseId)) {
                        // The sent amount is the caller's original amount, not a value taken from
                        // validation.
                        sendNamedEvent(
                            purchaseId = parameters.purchaseId,
                            purchaseType = parameters.purchaseType,
                            amount = amount.toLong(),
                            resources = parameters.boundedResources
                        )
                    }
                }
            } ?: run { logNotInitialized("virtualCurrencyPayment") }
        }
    }
}
