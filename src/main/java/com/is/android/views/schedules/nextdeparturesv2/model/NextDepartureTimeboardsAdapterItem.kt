/*
 * A row of a timesboard (all departures of a stop, soonest first) and the departure it shows with
 * its line: the shape that the direct and timesboard rows read (line badge, destination, train
 * number, boarding point, times and delay).
 */
package com.`is`.android.views.schedules.nextdeparturesv2.model

import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

/** One departure and the line it runs on. */
data class SchedulesDirect(
    val line: Line,
    val time: NextDeparture
)

data class NextDepartureTimeboardsAdapterItem(
    val schedulesDirect: SchedulesDirect
) : NextDepartureAdapterInterface
