/*
 * The rows of the next departures lists that the adapter delegates of this package draw: a direct
 * departure (towards the chosen stop area), a direction's header, one time under a direction, and
 * a line's departures in one row.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.views.schedules.nextdeparturesv2.model.SchedulesDirect
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

/** A departure of a direct line, shown with its vehicle journey name, destination and time. */
data class NextDepartureDirectAdapterItem(
    val schedulesDirect: SchedulesDirect
) : NextDepartureAdapterInterface

/** The header of a direction: the line's badge and where the direction goes; its first departure. */
data class NextDepartureDirectionSectionAdapterItem(
    val nextDeparture: NextDeparture,
    val scheduleDirection: ScheduleDirection,
    val line: Line?
) : NextDepartureAdapterInterface

/** One departure under a direction's header. */
data class NextDepartureDirectionTimeAdapterItem(
    val nextDeparture: NextDeparture,
    val direction: ScheduleDirection?,
    val line: Line?
) : NextDepartureAdapterInterface

/** A line's next departures in one direction, in one row. */
data class NextDepartureDisplayTimeAdapterItem(
    val nextDepartures: NextDepartures
) : NextDepartureAdapterInterface
