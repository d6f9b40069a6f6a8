/*
 * Stand-in for Firebase Performance's Trace (firebase-perf is not served). A trace is started
 * once and stopped once; it keeps its start and stop times (elapsed realtime, milliseconds) and
 * reports nothing.
 */
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace(val name: String) {
    var startTimeMillis: Long? = null
        private set
    var stopTimeMillis: Long? = null
        private set

    /** Starting twice keeps the first start. */
    fun start() {
        if (startTimeMillis == null) startTimeMillis = SystemClock.elapsedRealtime()
    }

    /** A trace never started, or already stopped, ignores stop. */
    fun stop() {
        if (startTimeMillis != null && stopTimeMillis == null) stopTimeMillis = SystemClock.elapsedRealtime()
    }

    /** Duration in milliseconds once stopped, null before. */
    val durationMillis: Long?
        get() = stopTimeMillis?.let { stop -> startTimeMillis?.let { stop - it } }
}
