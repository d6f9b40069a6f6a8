/*
 * View helpers of the core screens: a click listener that ignores the taps that follow a first one
 * too closely (a double tap opens one screen, not two).
 */
package com.calberio.core.util.views

import android.os.SystemClock
import android.view.View

/** Runs action on a tap, unless the previous accepted tap was less than intervalMs ago. */
fun View.setOnClickListenerDebounced(intervalMs: Long = 600L, action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMs) {
            lastClick = now
            action(view)
        }
    }
}
