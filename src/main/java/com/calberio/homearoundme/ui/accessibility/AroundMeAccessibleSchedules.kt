/*
 * The schedules of a stop area for the accessible around-me list, read as stop visits: for each
 * line and direction that serves the stop, the visits it serves (soonest first), the line that
 * runs them (the resource) and the service information that the schedules answer gives for it
 * (its error code, e.g. no departure). defaultRequest asks the next departures of the stop area,
 * getAttribution hands a schedule's visits to its line as departures, and getStatusText says what
 * a schedule's service information means to a reader.
 */
package com.calberio.homearoundme.ui.accessibility

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.core.utilities.result.map
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.homearoundme.R
import com.calberio.instantbase.model.line.Line
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRemoteDataSource
import com.calberio.webservice.core.data.LineResponse
import com.calberio.webservice.core.data.place.WsSchedulesTimeResponse
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** One line in one direction at the stop: its stop visits, its line and its service information. */
data class StopAreaLineSchedule(
    val servedStopVisits: List<WsSchedulesTimeResponse>?,
    val serviceInformation: String?,
    val resource: LineResponse?
)

/** What a schedule's service information reads as; [asInterop] gives the text for the rows. */
class StatusText(private val text: String?) {
    fun asInterop(): String? = text
}

/**
 * The next departures of [stopArea], every line and both directions, one schedule per line and
 * direction (a line's error stands for each of its directions).
 */
internal suspend fun KoinComponent.defaultRequest(stopArea: StopArea): Result<List<StopAreaLineSchedule>> =
    get<NextDeparturesRemoteDataSource>()
        .getStopAreaNextDepartures(stopAreaId = stopArea.id, direction = null, walkFrom = null, walkTo = null)
        .map { response ->
            response.stopAreas.orEmpty().flatMap { area ->
                area.lines.orEmpty().flatMap { line ->
                    line.directions.map { direction ->
                        StopAreaLineSchedule(
                            servedStopVisits = direction.times,
                            serviceInformation = line.error,
                            resource = line.line
                        )
                    }
                }
            }
        }

/** The request's answer, or null when it failed. */
internal fun <T> Result<T>.data(): T? = getOrNull()

/**
 * The visits of a schedule as departures of its line; a schedule whose service information
 * reports an error has none.
 */
internal fun getAttribution(
    servedStopVisits: List<WsSchedulesTimeResponse>,
    serviceInformation: String?,
    resource: LineResponse?
): NextDepartureAdapterItemFactory.Attribution {
    val line = resource?.let { response ->
        Line().also {
            it.id = response.id
            it.operatorid = response.operatorId
            it.sname = response.sName
            it.lname = response.lName
            it.mode = response.mode
            it.coloururl = response.color
            it.textcoloururl = response.textColor
        }
    }
    val departures = if (serviceInformation != null) emptyList() else servedStopVisits.map { visit ->
        NextDeparture(
            destinationdisplay = visit.destinationDisplay.orEmpty(),
            departuredatetime = visit.departureDateTime,
            departurewait = visit.departureWait?.toInt() ?: 0,
            realtime = visit.realTime ?: 0,
            info = visit.info,
            vehiclejourneyname = visit.vehicleJourneyName,
            stoppointid = visit.stopPointId
        )
    }
    return NextDepartureAdapterItemFactory.Attribution(line, departures)
}

/** No text while the line runs; "no departure" for any error the answer gives for it. */
internal fun KoinComponent.getStatusText(serviceInformation: String?): StatusText =
    StatusText(serviceInformation?.let { get<Resources>().getString(R.string.around_me_no_departure) })
