/*
 * Turns an angle smoothly toward a target: every stepDelay milliseconds on the main thread it
 * moves a third of the remaining way (the shorter way round, so 170 to -170 turns 20 degrees, not
 * 340) and hands the new angle to onUpdate, until within a tenth of a degree of the target. A new
 * target replaces the old one mid-turn; stop ends the turn where it is.
 */
package com.calberio.maps.utils

import android.os.Handler
import android.os.Looper
import kotlin.math.abs

class RotateAngleAnimator(
    private val stepDelay: Long,
    private val onUpdate: (Float) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var current: Float? = null
    private var target: Float = 0f
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            val from = current ?: target
            val remaining = shortestDelta(from, target)
            val next = if (abs(remaining) <= DONE_DELTA) target else normalize(from + remaining / STEPS)
            current = next
            onUpdate(next)
            if (next == target) {
                running = false
            } else {
                handler.postDelayed(this, stepDelay)
            }
        }
    }

    fun updateTargetValue(value: Float) {
        target = normalize(value)
        if (!running) {
            running = true
            handler.post(step)
        }
    }

    fun stop() {
        handler.removeCallbacks(step)
        running = false
    }

    private fun shortestDelta(from: Float, to: Float): Float {
        var delta = (to - from) % 360f
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        return delta
    }

    private fun normalize(angle: Float): Float {
        var a = angle % 360f
        if (a > 180f) a -= 360f
        if (a <= -180f) a += 360f
        return a
    }

    private companion object {
        const val STEPS = 3f
        const val DONE_DELTA = 0.1f
    }
}
