/*
 * Backs the SDK's persistent values with one private SharedPreferences file. The device id is read
 * once at construction and created only when absent, so once it is stored it stays the same on
 * later runs.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import java.util.UUID

/**
 * The values that the SDK keeps on the device: the device id, made once, and whether the referer
 * was sent.
 */
class Preferences(context: Context) {
    private val preferences = context.getSharedPreferences("com.eltenix.analytics", Context.MODE_PRIVATE)

    /**
     * apply writes in the background; the new id is used at once either way.
     */
    val deviceId: String = preferences.getString(DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_ID, it).apply() }

    fun setRefererSent(sent: Boolean) {
        preferences.edit().putBoolean(REFERER_SENT, sent).apply()
    }

    companion object {
        /**
         * Keys in the preferences file; changing one loses its stored value.
         */
        const val DEVICE_ID = "deviceId"
        const val REFERER_SENT = "refererSent"
    }
}
