/*
 * Every SDK message goes to logcat under one tag; error receives null as the throwable when there
 * is no exception.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

/**
 * The SDK's log, written through android.util.Log under one tag.
 */
object Logger {
    private const val TAG = "EltenixAnalytics"

    fun error(message: String, throwable: Throwable?) {
        Log.e(TAG, message, throwable)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
