/*
 * Keeps the users in order of use, so the tail of the list is always the current user.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

/**
 * The users seen on this device; the last one is the current user, and the first is named by the
 * device id.
 */
class Users(deviceId: String) {
    /**
     * Must never become empty: current uses last(), which throws NoSuchElementException on an
     * empty list.
     */
    val all = mutableListOf(User(deviceId, null, 0))

    val current: User get() = all.last()

    /**
     * A new list holding every user but the current one.
     */
    fun getInactiveUsers() = all.dropLast(1)

    /**
     * Makes the user of that name the current one, adding it when it was not seen before.
     */
    fun setCurrent(name: String) {
        val user = all.find { it.name == name } ?: User(name, null, 0)
        all.remove(user)
        // [device, a, b] with setCurrent("a") becomes [device, b, a]; a new name is appended with
        // no session and level 0.
        all.add(user)
    }
}
