/*
 * Keeps only in memory whether a transaction history restore is needed; the flag is true on every
 * construction.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry

/**
 * Whether the app still has to restore its transaction history: true until a subscription history
 * is sent, and again when the config asks for another history version.
 */
class RestoreHistory(private val settings: Settings) {
    var required = true

    /**
     * Compares with the version of the config already applied, so it must run before
     * Settings.applyConfig stores the new one; afterwards both versions match.
     */
    fun isHistoryNeedReset(config: ConfigEntry) = config.historyVersion != settings.historyVersion

    fun resetHistoryMark() {
        required = true
    }
}
