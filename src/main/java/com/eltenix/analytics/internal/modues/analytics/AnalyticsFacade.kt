/*
 * Public calls are turned into action objects or lambdas and handed to QueueManager.runIncoming,
 * so the work runs later on that queue and not on the caller's thread. Each action reads
 * coreService from this facade when it runs, not when it is queued. coreService stays null until
 * the initialize task has built AnalyticsModule. Actions that run while it is null log through
 * logNotInitialized. RestoreTransactionRequest, UserIdRequest and TrackingAvailabilityRequest also
 * answer their callback with a fallback value.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.app.Application
import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.EventParameters
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

/**
 * The SDK's entry point: initialize it with the app's context and the backend's address, then
 * report through its methods. Each method queues its action on the incoming queue.
 */
class AnalyticsFacade {
    /**
     * Set by the initialize task once the module exists. While it is null, every action here takes
     * its not-initialized branch and sends nothing.
     */
    var coreService: AnalyticsCore? = null
    /**
     * Built with this facade so that lifecycle events can reach coreService; it is registered in
     * initialize.
     */
    val activityCallbacks = ActivityCallbacks(this)

    /**
     * Follows the app's activities, then creates the module on the incoming queue and applies the
     * backend's config; when the backend can't be reached, the default settings stay.
     */
    fun initialize(context: Context, backendUrl: String) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(activityCallbacks)
        // Registration happens at once on the caller's thread, while module creation waits for the
        // queue, so lifecycle events can arrive while coreService is still null.
        QueueManager.runIncoming {
            val module = AnalyticsModule(context, backendUrl)
            // coreService is published before the config is requested, so later actions find a
            // core even when the config request throws.
            coreService = module.analyticsCore
            try {
                // requestConfig runs synchronously inside this task, so the task ends only when it
                // returns or throws. ConfigReceiver then queues one more incoming task, so the
                // config is applied after this task has finished.
                ConfigReceiver(module)(module.backend.requestConfig())
            } catch (e: Exception) {
                // Only the config request and the queuing of its handling are inside the try; an
                // exception from the AnalyticsModule constructor is not caught here.
                Logger.error("The config could not be received from $backendUrl", e)
            }
        }
    }

    /**
     * This method and the ones after it capture their arguments into an action at call time; the
     * coreService check happens only when the queue runs that action.
     */
    fun adImpression(network: String, revenue: Double, placement: String, unit: String) =
        QueueManager.runIncoming(AdImpressionAction(this, network, revenue, placement, unit))

    fun currencyAccrual(currencyName: String, amount: Int, source: String, accrualType: DTDAccrualType) =
        QueueManager.runIncoming(CurrencyAccrualAction(this, currencyName, amount, source, accrualType))

    /**
     * Real-currency and subscription payments share CurrencyPaymentAction; only the
     * CurrencyPaymentType passed differs.
     */
    fun realCurrencyPayment(productId: String, price: Double, currency: String, receipt: String) =
        QueueManager.runIncoming(
            CurrencyPaymentAction(this, CurrencyPaymentType.REAL_CURRENCY_PAYMENT, productId, price, currency, receipt)
        )

    fun subscriptionPayment(productId: String, price: Double, currency: String, receipt: String) =
        QueueManager.runIncoming(
            CurrencyPaymentAction(this, CurrencyPaymentType.SUBSCRIPTION_PAYMENT, productId, price, currency, receipt)
        )

    fun currentBalance(balance: Map<String, Long>) = QueueManager.runIncoming(CurrentBalanceAction(this, balance))

    fun customEvent(eventName: String, parameters: DTDCustomEventParameters) =
        QueueManager.runIncoming(CustomEventAction(this, eventName, parameters))

    /**
     * The action takes parameters before eventName, the reverse of this method's argument order.
     */
    fun startProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        QueueManager.runIncoming(StartProgressionEventAction(this, parameters, eventName))

    fun finishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) =
        QueueManager.runIncoming(FinishProgressionEventAction(this, parameters, eventName))

    fun getCurrentLevel(callback: (Int) -> Unit) = QueueManager.runIncoming(GetCurrentLevelAction(this, callback))

    fun getDeviceId(callback: (String) -> Unit) = QueueManager.runIncoming(GetDeviceIdAction(this, callback))

    fun getObfuscatedAccountId(callback: (String) -> Unit) =
        QueueManager.runIncoming(GetObfuscatedAccountIdAction(this, callback))

    fun levelUp(level: Int, resources: Map<String, Long>) =
        QueueManager.runIncoming(LevelUpAction(this, level, resources))

    fun referrer(referrer: Map<DTDReferralProperty, String>) = QueueManager.runIncoming(ReferrerAction(this, referrer))

    fun replaceUserId(fromUserId: String, toUserId: String) =
        QueueManager.runIncoming(ReplaceUserIdAction(this, fromUserId, toUserId))

    /**
     * RestoreTransactionRequest answers false through the callback when the SDK is not
     * initialized.
     */
    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(RestoreTransactionRequest(this, callback))

    fun getSDKVersion(callback: (String) -> Unit) = QueueManager.runIncoming(SdkVersionRequest(this, callback))

    fun setCurrentLevel(level: Int) = QueueManager.runIncoming(SetCurrentLevelAction(this, level))

    fun setTrackingAvailability(enabled: Boolean) =
        QueueManager.runIncoming(SetTrackingAvailabilityAction(this, enabled))

    fun setUserId(userId: String) = QueueManager.runIncoming(SetUserIdAction(this, userId))

    fun socialNetworkConnect(network: DTDSocialNetwork) =
        QueueManager.runIncoming(SocialNetworkConnectAction(this, network))

    fun socialNetworkPost(network: DTDSocialNetwork, text: String) =
        QueueManager.runIncoming(SocialNetworkPostAction(this, network, text))

    fun subscriptionHistory(history: List<String>) = QueueManager.runIncoming(SubscriptionHistoryAction(this, history))

    /**
     * TrackingAvailabilityRequest answers true through the callback when the SDK is not
     * initialized.
     */
    fun getTrackingAvailability(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(TrackingAvailabilityRequest(this, callback))

    fun tutorial(step: Int) = QueueManager.runIncoming(TutorialAction(this, step))

    fun getUserId(callback: (String) -> Unit) = QueueManager.runIncoming(UserIdRequest(this, callback))

    /**
     * apply returns the non-null coreService, so the run branch, and its log, happens only when
     * coreService is null.
     */
    fun dispatchSendBufferedEvents() {
        QueueManager.runIncoming {
            coreService?.apply { sendBufferedEvents() }
                ?: run { logNotInitialized("sendBufferedEvents") }
        }
    }

    /**
     * Called by the actions in this package to report calls made before initialization; no
     * throwable is passed to the logger.
     */
    fun logNotInitialized(methodName: String) {
        Logger.error("In the $methodName method an error has occurred: The SDK is not initialized yet!", null)
    }

    /**
     * The Int resource values are widened to Long, because EventParameters is built from Long
     * values.
     */
    fun reportVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>,
    ) {
        QueueManager.runIncoming {
            coreService?.apply {
                // A null validation result skips the send, but apply still returns the core, so no
                // not-initialized error is logged. An excluded purchaseId under the "vp" key also
                // skips the send.
                ValidatorRules.validateVirtualCurrencyPayment(
                    purchaseId = purchaseId,
                    purchaseType = purchaseType,
                    amount = amount.toLong(),
                    parameters = EventParameters(resources.mapValues { it.value.toLong() })
                )?.let { parameters ->
                    if (!Validator.isExcluded("vp", purchaseId)) {
                        // purchaseId, purchaseType and resources come from the validated result,
                        // while amount is the original argument widened to Long.
                        sendVirtualCurrencyPayment(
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
