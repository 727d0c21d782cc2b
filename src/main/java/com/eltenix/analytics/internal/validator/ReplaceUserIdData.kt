package com.eltenix.analytics.internal.validator

/**
 * The validated previous and new user ids of a replacement.
 */
data class ReplaceUserIdData(val prevUserName: String, val userName: String)
