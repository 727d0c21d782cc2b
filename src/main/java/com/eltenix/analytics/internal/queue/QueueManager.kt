/*
 * Serializes SDK work onto one thread, so queued tasks never overlap.
 */
package com.eltenix.analytics.internal.queue

import java.util.concurrent.Executors

/**
 * The incoming queue: one thread that runs the SDK's tasks in the order they were queued.
 */
object QueueManager {
    private val incoming = Executors.newSingleThreadExecutor()

    fun runIncoming(task: () -> Unit) {
        // A task that throws does not stop the queue; the executor replaces its thread.
        incoming.execute(task)
    }
}
