/*
 * Implements AnalyticsCore over the module's parts. Event actions build an Event with a short code
 * and hand it to EventStorage; state actions change Session, Users, Settings or RestoreHistory;
 * getters answer through callbacks invoked at once on the calling thread. Some actions hold their
 * data first: a progression start waits in progressions until its finish, and accruals are summed
 * in the module until accrueCurrency sends them.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.AnalyticsEvent
import com.eltenix.analytics.internal.domain.events.Event
import com.eltenix.analytics.internal.domain.events.FlashEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONObject
import java.util.UUID

/**
 * The core service: turns each call of the actions into an event in the module's storage, or into
 * a change of the module's state, and answers the getters.
 */
class CoreService(private val module: AnalyticsModule) : AnalyticsCore {
    /**
     * Started progressions by name, until they finish.
     */
    private val progressions = mutableMapOf<String, DTDStartProgressionEventParameters>()

    /**
     * Every event goes through EventStorage, which drops it while tracking is off and may flush
     * the buffer.
     */
    private fun send(event: Event) = module.eventStorage.addEvent(event)

    fun getActivityService() = module.session

    fun sendFlashEvent(event: FlashEvent) = send(event)

    /**
     * 1 while a session is active, 0 otherwise.
     */
    override fun getStatus() = if (module.session.isActive()) 1 else 0

    override fun startActivity() {
        // The start comes first, so the session id copied into the current user is the one just
        // kept or created.
        module.session.start()
        module.users.current.sessionId = module.session.sessionId
        // Both helpers are built and invoked right here, in this order, once the session is
        // running.
        ForceSendScheduler(module)()
        ResetTimersScheduler(module)()
    }

    override fun stopActivity() {
        // The session is marked inactive before the two helpers run.
        module.session.stop()
        IncomingQueueRunner(module)()
        ForceSendEnabledAction(module)()
    }

    override fun sendLevel(level: Int) {
        // Updates only the in-memory level; no event is sent.
        module.users.current.level = level
    }

    override fun sendTutorial(step: Int) = send(Event("tr", "step" to step))

    override fun sendLevelUp(level: Int, resources: AnalyticsEvent) {
        // The event carries the level passed in; the current user then takes it, so
        // getCurrentLevel returns it afterwards.
        send(Event("lu", "level" to level, "balance" to resources.parameters))
        sendLevel(level)
    }

    override fun sendCurrentBalance(balance: AnalyticsEvent) = send(Event("cb", "balance" to balance.parameters))

    override fun sendCurrencyPayment(paymentData: PaymentData, paymentType: CurrencyPaymentType) {
        // Any type other than REAL_CURRENCY_PAYMENT, which here can only be SUBSCRIPTION_PAYMENT,
        // gets the code sbs.
        val code = if (paymentType == CurrencyPaymentType.REAL_CURRENCY_PAYMENT) "rp" else "sbs"
        send(
            Event(
                code, "productId" to paymentData.productId, "price" to paymentData.price,
                "currency" to paymentData.currency, "receipt" to paymentData.receipt
            )
        )
    }

    override fun sendSocialNetworkPost(postData: SocialNetworkPostData) =
        send(Event("sp", "network" to postData.network, "text" to postData.text))

    override fun sendAdImpression(adImpressionData: ValidateAdImpressionData) = send(
        Event(
            "adrv", "provider" to adImpressionData.provider, "revenue" to adImpressionData.revenue,
            "placement" to adImpressionData.placement, "adUnit" to adImpressionData.adUnit
        )
    )

    override fun sendSocialNetworkConnect(network: String) = send(Event("sc", "network" to network))

    override fun sendCurrencyAccrual(
        currencyName: String,
        amount: Long,
        accrualSource: String,
        accrualType: DTDAccrualType
    ) {
        // Sums instead of sending: gold from quest as Earned, 5 then 3, becomes 8 under one key,
        // while the same currency as Bought stays a separate entry. accrueCurrency later sends the
        // sums.
        module.currencyAccruals.merge(Triple(currencyName, accrualSource, accrualType), amount, Long::plus)
    }

    override fun sendFinishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) {
        // Removing ends the progression; a finish with no matching start sends null difficulty and
        // source, which Event writes as JSON null.
        val start = progressions.remove(eventName)
        send(
            Event(
                "pe", "name" to eventName, "difficulty" to start?.difficulty, "source" to start?.source,
                "success" to parameters.success, "duration" to parameters.duration,
                "spent" to parameters.spent, "earned" to parameters.earned
            )
        )
    }

    override fun sendStartProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) {
        // A second start under the same name replaces the first one's details.
        progressions[eventName] = parameters
    }

    override fun sendReplaceUserId(prevUserName: String, userName: String) {
        // The event is sent whether or not the current user has the previous name.
        send(Event("rui", "prev" to prevUserName, "user" to userName))
        val current = module.users.current
        // Only the current user is renamed; other users in the list keep prevUserName.
        if (current.name == prevUserName) current.name = userName
    }

    override fun sendVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        resources: AnalyticsEvent
    ) = send(
        Event(
            "vp", "purchaseId" to purchaseId, "purchaseType" to purchaseType, "amount" to amount,
            "resources" to resources.parameters
        )
    )

    override fun sendCustomEvent(eventName: String, paramsMap: Map<String, Any>) =
        send(Event("ce", "name" to eventName, "params" to paramsMap))

    override fun sendSubscriptionHistory(history: List<JSONObject>) {
        send(Event("sbsr", "history" to history))
        // Once a history is reported, the flag stays false until resetHistoryMark sets it again.
        module.restoreHistory.required = false
    }

    /**
     * Each property's name, lowercased, becomes a field name, so Campaign becomes campaign; the
     * pairs are spread into Event's vararg.
     */
    override fun sendReferralProperties(properties: MutableMap<DTDReferralProperty, String>) =
        send(Event("rf", *properties.map { (property, value) -> property.name.lowercase() to value }.toTypedArray()))

    /**
     * The callback runs synchronously with the device id stored on the device.
     */
    override fun getDeviceId(callback: (String) -> Unit) = callback(module.preferences.deviceId)

    override fun setTrackingEnabled(enabled: Boolean) {
        module.settings.setTrackingAvailable(enabled)
        // Disabling drops everything already buffered, so none of it is sent later, and enabling
        // again does not bring it back.
        if (!enabled) module.eventStorage.events.clear()
    }

    override fun getCurrentLevel(callback: (Int) -> Unit) = callback(module.users.current.level)

    /**
     * Switches to the named user, adding it when new; see Users.setCurrent.
     */
    override fun setUserId(userId: String) = module.users.setCurrent(userId)

    override fun getUserId(callback: (String) -> Unit) = callback(module.users.current.name)

    override fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) =
        callback(module.restoreHistory.required)

    /**
     * Sends at once, apart from the timers; on failure the events stay buffered.
     */
    override fun sendBufferedEvents() = module.sendBufferedEvents()

    /**
     * nameUUIDFromBytes makes a name-based UUID, so the same user name always yields the same id
     * on every run.
     */
    override fun getObfuscatedAccountId(callback: (String) -> Unit) =
        callback(UUID.nameUUIDFromBytes(module.users.current.name.toByteArray()).toString())

    override fun getTrackingAvailability(callback: (Boolean) -> Unit) = callback(module.settings.getTrackingAvailable())
}
