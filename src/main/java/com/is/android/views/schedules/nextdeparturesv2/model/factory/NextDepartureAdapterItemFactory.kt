/*
 * Turns the schedules of a stop into the rows of the next departures lists: one row per schedule
 * (a line in one direction) with its line badge, destination and next times. Each schedule's
 * departures come attributed to the line that runs them; a schedule without departures shows the
 * text its display information gives instead (as a display-info time), and one without either is
 * left out. Lines reported in disruption come first. The accessible around-me list builds its
 * nested rows with it, without a handicap icon per departure.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.model.factory

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.place.RealTimeStatus
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDisplayTimeAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureAdapterItemFactory {

    /** The departures of one schedule, soonest first, and the line that runs them. */
    class Attribution(
        val line: Line?,
        val departures: List<NextDeparture>
    )

    /**
     * The rows of [fullScheduleModel], one per schedule. A schedule's line is taken from
     * [associatedLines] when one has its id (the stop's lines as the caller knows them), else from
     * its attribution. With no schedule at all, [stopAreaWithoutSchedule] (a text) makes the only
     * row; without it the answer is null.
     */
    fun <S> buildWithoutIndividualHandicapIcon(
        fullScheduleModel: List<S>,
        attributionResolver: (S) -> Attribution,
        displayInformationsResolver: (S) -> String?,
        associatedLines: List<Line>,
        stopAreaWithoutSchedule: String?,
        isInDisruption: (Line) -> Boolean?
    ): List<NextDepartureAdapterInterface>? {
        if (fullScheduleModel.isEmpty()) {
            return stopAreaWithoutSchedule?.let { listOf(row(null, emptyList(), it)!!) }
        }
        return fullScheduleModel
            .mapNotNull { schedule ->
                val attribution = attributionResolver(schedule)
                val line = attribution.line?.let { own -> associatedLines.firstOrNull { it.id == own.id } ?: own }
                row(line, attribution.departures, displayInformationsResolver(schedule))
                    ?.let { (line?.let(isInDisruption) == true) to it }
            }
            .sortedByDescending { it.first }
            .map { it.second }
    }

    /** A line's row: its departures, or one display-info time carrying [info]; null with neither. */
    private fun row(line: Line?, departures: List<NextDeparture>, info: String?): NextDepartureAdapterInterface? {
        val shown = departures.ifEmpty {
            info ?: return null
            listOf(NextDeparture(realtime = RealTimeStatus.DISPLAYINFO.getInnerId(), info = info))
        }
        shown.forEach { it.completeWithLineDeparture(line) }
        return NextDepartureDisplayTimeAdapterItem(NextDepartures(shown))
    }
}
