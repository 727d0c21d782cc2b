/*
 * Declares what the action classes in this package call once the facade has a core service. In the
 * calls shown here, the send methods get values from ValidatorRules rather than the caller's raw
 * input. The query methods near the end return nothing and report through a callback instead. The
 * actions do the not-initialized, validation and exclusion checks before they call in.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.AnalyticsEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONObject

interface AnalyticsCore {

    fun getStatus(): Int

    fun startActivity()
    fun stopActivity()

    fun sendLevel(level: Int)

    fun sendTutorial(step: Int)
    /**
     * Sends a level-up with the level reached and the resources, unlike sendCurrentBalance.
     */
    fun sendLevelUp(level: Int, resources: AnalyticsEvent)
    fun sendCurrentBalance(balance: AnalyticsEvent)

    /**
     * Real-currency and subscription payments share this method. CurrencyPaymentAction passes its
     * own type with the data so the two can be told apart.
     */
    fun sendCurrencyPayment(paymentData: PaymentData, paymentType: CurrencyPaymentType)

    fun sendSocialNetworkPost(postData: SocialNetworkPostData)

    /**
     * Gets the object built by ValidatorRules.validateAdImpression, not the separate provider,
     * revenue, placement and ad unit values.
     */
    fun sendAdImpression(adImpressionData: ValidateAdImpressionData)

    fun sendSocialNetworkConnect(network: String)
    /**
     * The amount is a Long; the accrual action widens its Int amount before calling this.
     */
    fun sendCurrencyAccrual(
        currencyName: String,
        amount: Long,
        accrualSource: String,
        accrualType: DTDAccrualType
    )

    fun sendFinishProgressionEvent(
        eventName: String,
        parameters: DTDFinishProgressionEventParameters
    )

    fun sendStartProgressionEvent(
        eventName: String,
        parameters: DTDStartProgressionEventParameters
    )

    fun sendReplaceUserId(prevUserName: String, userName: String)
    /**
     * Sends a virtual currency payment: the purchase's id and type, the amount and the resources.
     */
    fun sendVirtualCurrencyPayment(purchaseId: String, purchaseType: String, amount: Long, resources: AnalyticsEvent)

    /**
     * CustomEventAction passes the validated name and params here, not the caller's originals.
     */
    fun sendCustomEvent(eventName: String, paramsMap: Map<String, Any>)
    /**
     * Takes JSON objects. SubscriptionHistoryAction gets these by validating its list of strings.
     */
    fun sendSubscriptionHistory(history: List<JSONObject>)
    fun sendReferralProperties(properties: MutableMap<DTDReferralProperty, String>)

    /**
     * The getters from here on report through callbacks. The Get actions call them only when a
     * core exists and give fallback values themselves when it does not.
     */
    fun getDeviceId(callback: (String) -> Unit)
    fun setTrackingEnabled(enabled: Boolean)
    fun getCurrentLevel(callback: (Int) -> Unit)
    fun setUserId(userId: String)
    fun getUserId(callback: (String) -> Unit)
    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit)
    /**
     * Called by EnoughEventsDispatch, and by RefererSentAction right after it stores a referer
     * event.
     */
    fun sendBufferedEvents()
    fun getObfuscatedAccountId(callback: (String) -> Unit)
    fun getTrackingAvailability(callback: (Boolean) -> Unit)
}
