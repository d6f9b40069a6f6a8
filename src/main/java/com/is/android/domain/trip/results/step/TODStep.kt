/*
 * Describes a Step that carries a line and optional disruptions, as StepWithLineDisruption needs,
 * along with booking data: cost, booking duration and date, actions, operator id, comment and an
 * arrival flag.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse
import java.util.Date

/**
 * Only line is required; cost defaults to -1 and the other fields to null, empty or false.
 */
class TODStep(
    val cost: Int = -1,
    val bookingDuration: Int? = null,
    val actions: List<ActionResponse> = emptyList(),
    val operatorId: String? = null,
    val comment: String? = null,
    override val line: Line,
    override val disruptions: List<Disruption>? = null,
    val bookingDate: Date? = null,
    val isArrival: Boolean = false,
) : Step(), StepWithLineDisruption
