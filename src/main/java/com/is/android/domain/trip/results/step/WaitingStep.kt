/*
 * A wait in a roadmap between two steps (a connection), where the previous step left the user:
 * how long it lasts (seconds) and by what mode the user came (the timeline titles a wait that
 * follows a walk with its place).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.transport.Modes

class WaitingStep : Step() {
    /** Length of the wait, in seconds. */
    var duration: Long = 0

    /** Mode of the step before the wait, null for a wait that starts the journey. */
    var previousMode: Modes? = null
}
