/*
 * A roadmap step travelled on a line (public transport, on-demand transport): the line and the
 * disruptions on it for the step, null when none are known. The timeline shows a banner with the
 * first disruption above such a step.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line

interface StepWithLineDisruption {
    val line: Line
    val disruptions: List<Disruption>?
}
