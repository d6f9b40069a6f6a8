/*
 * A roadmap step ridden on a public transport line: the line, the disruptions on it for the step,
 * and the stops it calls at between where the step is boarded and
 * where it is left (in order, both ends excluded). The timeline lists those stops and the guidance
 * follows them one by one.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.instantbase.model.trip.results.step.Step

class PTStep(
    override val line: Line,
    override val disruptions: List<Disruption>? = null,
    val stops: List<StopPoint> = emptyList(),
) : Step(), StepWithLineDisruption
