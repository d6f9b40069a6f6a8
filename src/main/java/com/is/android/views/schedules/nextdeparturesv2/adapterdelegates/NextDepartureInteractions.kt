/*
 * What a tap on a next departures row reports: the departure, with the direction and line of a
 * direction's header or time row, or the departure alone for a timesboard row.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture

interface NextDepartureDirectionSectionInteraction {
    fun onItemClicked(nextDeparture: NextDeparture, direction: ScheduleDirection?, line: Line?)
}

interface NextDepartureDirectionTimeItemInteraction {
    fun onItemClicked(nextDeparture: NextDeparture, direction: ScheduleDirection?, line: Line?)
}

interface NextDepartureTimesboardInteraction {
    fun onItemClicked(nextDeparture: NextDeparture)
}
