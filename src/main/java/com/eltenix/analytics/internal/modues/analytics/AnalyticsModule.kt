/*
 * Owns one instance of each analytics part and wires them by passing itself, so the parts reach
 * each other through this module. It also holds the accrual sums that accrueCurrency turns into a
 * single event per tick.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.backend.Backend
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.Event

/**
 * The analytics module: the parts that the core service and the handlers work on. Its work runs on
 * the incoming queue; it starts its timers on creation.
 */
class AnalyticsModule(context: Context, backendUrl: String) {
    val settings = Settings()
    val session = Session(settings)
    val preferences = Preferences(context)
    /**
     * Needs preferences first: the first user is named by the stored device id.
     */
    val users = Users(preferences.deviceId)
    val restoreHistory = RestoreHistory(settings)
    val timers = Timers(this)
    val eventStorage = EventStorage(this)
    val eventDispatcher = EventDispatcher(this)
    val backend = Backend(backendUrl)
    val analyticsCore = CoreService(this)

    /**
     * The currency accruals since the last accrual tick, summed by currency, source and type.
     */
    val currencyAccruals = mutableMapOf<Triple<String, String, DTDAccrualType>, Long>()

    /**
     * Runs after every property above, since Kotlin initializes in declaration order, so the
     * timers start with a fully built module and read their intervals from settings.
     */
    init {
        timers.resetTimers()
    }

    fun removeUsers(users: List<User>) {
        // User is not a data class, so removal matches by identity; pass the instances held in the
        // list, such as those from getInactiveUsers.
        this.users.all.removeAll(users)
    }

    fun accrueCurrency() {
        // No accruals since the last tick means no event at all.
        if (currencyAccruals.isEmpty()) return
        // map builds a new list before the clear, so no entry is lost: ("gold", "quest", Earned)
        // summed to 8 becomes one entry with amount 8.
        val accruals = currencyAccruals.map { (key, amount) ->
            mapOf("currency" to key.first, "source" to key.second, "type" to key.third.name, "amount" to amount)
        }
        currencyAccruals.clear()
        eventStorage.addEvent(Event("ca", "accruals" to accruals))
    }

    fun setForceSend(enabled: Boolean) {
        eventStorage.forceSend = enabled
    }

    fun sendBufferedEvents() = eventDispatcher.sendBufferedEvents()
}
