/*
 * A stay at a via point the user asked to go through: how long the user stays there (seconds),
 * and by what modes they arrive and leave (the timeline titles the via with its place when a walk
 * leads to it, and ends it with its place when a walk follows).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.transport.Modes

class ViaStep : Step() {
    /** Length of the stay, in seconds. */
    var duration: Long = 0

    /** Mode of the step before the via, null when the via starts the journey. */
    var previousMode: Modes? = null

    /** Mode of the step after the via, null when the via ends the journey. */
    var nextMode: Modes? = null
}
