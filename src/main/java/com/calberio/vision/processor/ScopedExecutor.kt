/*
 * Runs commands on another executor until shut down; commands not yet run at shutdown are
 * dropped, so no detection result reaches a processor that was stopped.
 */
package com.calberio.vision.processor

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ScopedExecutor(private val executor: Executor) : Executor {
    private val shutdown = AtomicBoolean()

    override fun execute(command: Runnable) {
        if (shutdown.get()) return
        executor.execute {
            if (!shutdown.get()) command.run()
        }
    }

    fun shutdown() {
        shutdown.set(true)
    }
}
