package com.eltenix.analytics.internal.domain

/**
 * A user seen on this device, with the id of the session it last started and its current level.
 */
class User(var name: String, var sessionId: Long?, var level: Int)
