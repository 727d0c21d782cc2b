/*
 * Checks every public action's arguments before CoreService sees them. Each validator returns a
 * cleaned value or null, logging through Logger in a fixed message format. Scalar checks
 * short-circuit, so only the first broken rule is logged; map checks filter out bad entries, log
 * each, and return null only when nothing valid is left.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.AnalyticsEvent
import com.eltenix.analytics.internal.domain.events.EventParameters
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * The rules of each action's arguments. A broken rule logs one error naming the method and the
 * argument, and the method returns null; map entries that break a rule are dropped instead.
 */
object ValidatorRules {
    /**
     * Counted in UTF-16 units, since String.length counts those.
     */
    private const val MAX_NAME_LENGTH = 64

    /**
     * Names are checked first, then the amount, and the resources last.
     */
    fun validateVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        parameters: EventParameters
    ): VirtualCurrencyPaymentData? {
        val method = "VirtualCurrencyPayment"
        // && and || short-circuit, so only the first broken argument is logged; a negative amount,
        // such as -1, fails isAmount once converted to Double.
        if (!isName(method, "purchaseId", purchaseId) || !isName(method, "purchaseType", purchaseType) ||
            !isAmount(method, "amount", amount.toDouble())
        ) return null
        // {"gold": 10, "": 5} keeps gold alone; {"gold": -1} leaves nothing, logs resources[gold]
        // and then "has no valid entries", and the method returns null.
        val resources = notEmpty(method, "resources", resources(method, "resources", parameters.parameters))
            ?: return null
        return VirtualCurrencyPaymentData(purchaseId, purchaseType, AnalyticsEvent(resources))
    }

    fun validateAdImpression(
        provider: String,
        revenue: Double,
        placement: String,
        adUnit: String
    ): ValidateAdImpressionData? {
        val method = "AdImpression"
        // A revenue of 0 passes; NaN or infinity fails.
        return if (isName(method, "provider", provider) && isAmount(method, "revenue", revenue) &&
            isName(method, "placement", placement) && isName(method, "adUnit", adUnit)
        ) ValidateAdImpressionData(provider, revenue, placement, adUnit) else null
    }

    fun validateCurrencyAccrual(currency: String, amount: Long, source: String): CurrencyAccrualData? {
        val method = "CurrencyAccrual"
        // The amount is checked but not carried in the result, which holds only the two names.
        return if (isName(method, "currency", currency) && isAmount(method, "amount", amount.toDouble()) &&
            isName(method, "source", source)
        ) CurrencyAccrualData(currency, source) else null
    }

    /**
     * The method name comes from the caller, so the log names whichever payment method called it.
     */
    fun validateCurrencyPayment(
        method: String,
        productId: String,
        price: Double,
        currency: String,
        receipt: String
    ): PaymentData? {
        // The receipt needs only to be non-blank; it has no length cap.
        return if (isName(method, "productId", productId) && isAmount(method, "price", price) &&
            isName(method, "currency", currency) && isText(method, "receipt", receipt)
        ) PaymentData(productId, price, currency, receipt) else null
    }

    fun validateCurrentBalance(event: AnalyticsEvent): AnalyticsEvent? {
        val method = "CurrentBalance"
        // ::AnalyticsEvent wraps the filtered map; a balance with no valid entry gives null.
        return notEmpty(method, "balance", resources(method, "balance", event.parameters))?.let(::AnalyticsEvent)
    }

    fun validateCustomEvent(eventName: String, params: Map<String, Any>): CustomEventData? {
        val method = "CustomEvent"
        if (!isName(method, "eventName", eventName)) return null
        // An entry must have a valid key and a String, Number or Boolean value; a bad key
        // short-circuits the type check, so each dropped entry logs once. {"score": 5, "tags":
        // [1]} keeps score.
        val validParams = params.filter { (key, value) ->
            isName(method, "params key", key) && (value is String || value is Number || value is Boolean ||
                false.also { error(method, "params[$key]", "is not a String, Number or Boolean") })
        }
        // Params left empty after filtering make the whole event null.
        return notEmpty(method, "params", validParams)?.let { CustomEventData(eventName, it) }
    }

    fun validateStartProgressionEvent(
        eventName: String,
        parameters: DTDStartProgressionEventParameters
    ): DTDStartProgressionEventParameters? {
        val method = "StartProgressionEvent"
        val source = parameters.source
        // The source is optional and checked only when present; the difficulty is not checked, and
        // the same instance is returned.
        return if (isName(method, "eventName", eventName) && (source == null || isName(method, "source", source))
        ) parameters else null
    }

    fun validateFinishProgressionEvent(
        eventName: String,
        parameters: DTDFinishProgressionEventParameters
    ): FinishProgressionEventData? {
        val method = "FinishProgressionEvent"
        if (!isName(method, "eventName", eventName)) return null
        // Never null once the name passes: spent and earned may end up empty, while success and
        // duration are kept by copy.
        return FinishProgressionEventData(
            eventName,
            parameters.copy(
                spent = resources(method, "spent", parameters.spent),
                earned = resources(method, "earned", parameters.earned)
            )
        )
    }

    fun validateLevelUp(level: Int, parameters: EventParameters): AnalyticsEvent? {
        val method = "LevelUp"
        // The level must lie in 1..Int.MAX_VALUE - 1, so 0 fails and logs "The level argument
        // value must be between 1 and 2147483646".
        if (!Validator.inInterval(method, "The level argument value", level, 1, Int.MAX_VALUE - 1)) return null
        // The resources are filtered, but unlike the balance they may end up empty.
        return AnalyticsEvent(resources(method, "resources", parameters.parameters))
    }

    /**
     * Accepts -3 up to Int.MAX_VALUE - 1 and returns the step itself, or null with one log.
     */
    fun validateTutorial(step: Int): Int? =
        step.takeIf { Validator.inInterval("Tutorial", "The step argument value", step, -3, Int.MAX_VALUE - 1) }

    fun validateReferrer(referrer: Map<DTDReferralProperty, String>): MutableMap<DTDReferralProperty, String>? {
        val method = "Referrer"
        // The property's constant name, such as Campaign, names the argument in the log;
        // toMutableMap returns a new map.
        return notEmpty(method, "referrer", referrer.filter { isName(method, it.key.name, it.value) })?.toMutableMap()
    }

    fun validateReplaceUserId(method: String, prevUserName: String, userName: String): ReplaceUserIdData? {
        if (!isName(method, "prevUserId", prevUserName) || !isName(method, "userId", userName)) return null
        // Both names must be valid before this check, so two equal names reach it only when each
        // is valid.
        if (prevUserName == userName) {
            error(method, "userId", "is the same as the previous one")
            return null
        }
        return ReplaceUserIdData(prevUserName, userName)
    }

    /**
     * Returns the id itself when it passes, else null.
     */
    fun validateUserId(method: String, userId: String): String? = userId.takeIf { isName(method, "userId", it) }

    /**
     * Only the network's name is passed on.
     */
    fun validateSocialNetworkConnect(network: DTDSocialNetwork): String? =
        network.name.takeIf { isName("SocialNetworkConnect", "network", it) }

    fun validateSocialNetworkPost(network: DTDSocialNetwork, text: String): SocialNetworkPostData? {
        val method = "SocialNetworkPost"
        // The post text only needs to be non-blank.
        return if (isName(method, "network", network.name) && isText(method, "post", text)
        ) SocialNetworkPostData(network.name, text) else null
    }

    fun validateSubscriptionHistory(history: List<String>): List<JSONObject>? {
        val method = "SubscriptionHistory"
        // Each entry is parsed on its own, so a bad one logs and is dropped without failing the
        // rest: ["{}", "x"] gives [{}] with one error.
        val entries = history.mapNotNull { entry ->
            try {
                JSONObject(entry)
            } catch (e: JSONException) {
                error(method, "history", "holds an entry that is not a JSON object")
                null
            }
        }
        // Null when no entry parsed, including an empty input list.
        return entries.ifEmpty {
            error(method, "history", "has no valid entries")
            null
        }
    }

    fun notifyThatMethodExecutionWasCanceled(method: String) {
        Logger.error("The $method method execution was canceled", null)
    }

    private fun error(method: String, argument: String, problem: String) {
        // For example: "In the LevelUp method an error has occurred: The resources key argument is
        // blank".
        Logger.error("In the $method method an error has occurred: The $argument argument $problem", null)
    }

    /**
     * A string that names or identifies something: not blank, at most 64 characters.
     */
    private fun isName(method: String, argument: String, value: String): Boolean = when {
        // Blankness is checked first, so a whitespace-only string reports "is blank" whatever its
        // length.
        value.isBlank() -> false.also { error(method, argument, "is blank") }
        value.length > MAX_NAME_LENGTH ->
            false.also { error(method, argument, "is longer than $MAX_NAME_LENGTH characters") }
        else -> true
    }

    private fun isText(method: String, argument: String, value: String): Boolean =
        value.isNotBlank() || false.also { error(method, argument, "is blank") }

    /**
     * An amount, price or revenue: finite and not negative.
     */
    private fun isAmount(method: String, argument: String, value: Double): Boolean =
        (value.isFinite() && value >= 0) || false.also { error(method, argument, "must be finite and not negative") }

    /**
     * Keeps the entries whose names and amounts pass the rules.
     */
    private fun resources(method: String, argument: String, resources: Map<String, Long>): Map<String, Long> =
        resources.filter { (name, amount) ->
            isName(method, "$argument key", name) && isAmount(method, "$argument[$name]", amount.toDouble())
        }

    /**
     * ifEmpty returns the lambda's null for an empty map and the map itself otherwise.
     */
    private fun <K, V> notEmpty(method: String, argument: String, map: Map<K, V>): Map<K, V>? =
        map.ifEmpty {
            error(method, argument, "has no valid entries")
            null
        }
}
