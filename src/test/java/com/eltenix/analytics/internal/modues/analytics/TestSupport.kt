/*
 * Helpers for the analytics tests. awaitQueue waits on the incoming queue, answerOf turns a
 * callback getter into a return value, and TestSdk wires a facade to a fresh BackendStub server
 * and reads back what it received. Waiting for a marker task assumes the queue runs tasks in the
 * order they were given.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.stubs.BackendStub
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Waits until the incoming queue has run what was queued, and what those tasks queued in turn.
 */
fun awaitQueue() {
    // Three rounds cover work queued by queued work, two levels deep. Each wait gives up after 10
    // s without failing.
    repeat(3) {
        val latch = CountDownLatch(1)
        QueueManager.runIncoming { latch.countDown() }
        latch.await(10, TimeUnit.SECONDS)
    }
}

/**
 * The answer that a facade getter hands to its callback.
 */
fun <T> answerOf(getter: ((T) -> Unit) -> Unit): T? {
    val answer = AtomicReference<T>()
    getter { answer.set(it) }
    // The answer is read once the queue has drained. A getter that never answered gives null.
    awaitQueue()
    return answer.get()
}

/**
 * An SDK initialized against a backend stub that serves [config].
 */
class TestSdk(config: JSONObject = JSONObject()) {
    val backend = BackendStub(config)
    val facade = AnalyticsFacade().apply { initialize(RuntimeEnvironment.getApplication(), backend.url) }

    init {
        // Lets work queued during initialize finish before a test calls the facade.
        awaitQueue()
    }

    /**
     * Flushes the buffer and gives every event that the backend received.
     */
    fun sentEvents(): List<JSONObject> {
        facade.dispatchSendBufferedEvents()
        awaitQueue()
        return backend.events()
    }

    /**
     * The one sent event of that code.
     */
    fun sent(code: String): JSONObject = sentEvents().single { it.getString("code") == code }

    /**
     * Polls the backend until an event of that code arrives, for at most 10 s.
     */
    fun awaitEvent(code: String): JSONObject? {
        repeat(100) {
            // return inside the lambda leaves awaitEvent itself, because repeat is inline.
            backend.events().find { it.getString("code") == code }?.let { return it }
            Thread.sleep(100)
        }
        return null
    }
}
