package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

/**
 * Компаратор пользователей по полю sessionId, по возрастанию.
 * Отсутствующий sessionId заменяется на Long.MAX_VALUE.
 */
internal class SessionIdComparator<T> : Comparator<Any> {
    /**
     * Both arguments are cast to User, so a null or any other type throws instead of comparing. A
     * missing sessionId counts as Long.MAX_VALUE.
     */
    override fun compare(p1: Any?, p2: Any?): Int {
        val user1 = p1 as User
        val user1Key = user1.sessionId ?: Long.MAX_VALUE
        val user2 = p2 as User
        val user2Key = user2.sessionId ?: Long.MAX_VALUE
        return compareValues(user1Key, user2Key)
    }
}
