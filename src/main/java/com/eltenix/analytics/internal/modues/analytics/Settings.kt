/*
 * Gives the parts one place to read the config: each getter reads the current ConfigEntry, so
 * applyConfig changes every value at once.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.validator.Validator

/**
 * The module's settings: the values of the last config received, or the defaults, and whether the
 * app allows tracking.
 */
class Settings {
    private var config = ConfigEntry()
    /**
     * True on every construction; not stored on the device.
     */
    private var trackingAvailable = true

    val sendInterval get() = config.sendInterval
    val aliveInterval get() = config.aliveInterval
    val accrualInterval get() = config.accrualInterval
    val sessionTimeout get() = config.sessionTimeout
    val eventsLimit get() = config.eventsLimit
    val historyVersion get() = config.historyVersion

    fun getTrackingAvailable() = trackingAvailable

    fun setTrackingAvailable(available: Boolean) {
        trackingAvailable = available
    }

    fun applyConfig(config: ConfigEntry) {
        this.config = config
        // Also passes the exclusions to the shared Validator, so they always match the applied
        // config.
        Validator.exclusions = config.exclude
    }

    /**
     * Reads the flag from the config passed in, not from the applied one.
     */
    fun checkIfNeedRemoveUsersData(config: ConfigEntry) = config.removeUsersData
}
