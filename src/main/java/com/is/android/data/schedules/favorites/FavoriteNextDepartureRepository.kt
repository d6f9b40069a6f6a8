/*
 * Fetches the next departures of one favourite schedule from InstantCore, with the schedules call
 * that fits the favourite's kind: a stop area alone (in the favourite's direction when it has one),
 * a line at a stop area (all its directions, or the favourite's direction, or its destination), a
 * line at a stop point in one direction, or a line from one stop area to another. The answer's stop
 * areas come back in the schedules model (departures completed with their line), with the current
 * disruption of the favourite's line. A favourite that lacks the stops its kind needs, or a failed
 * call, gives null.
 */
package com.`is`.android.data.schedules.favorites

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.DisruptionResponse
import com.calberio.webservice.core.data.LineResponse
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.calberio.webservice.core.data.place.WsSchedulesStopArea
import com.calberio.webservice.core.data.place.WsSchedulesTimeResponse
import com.`is`.android.Contents
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.v3.SchedulesStopArea
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import retrofit2.Response

class FavoriteNextDepartureRepository(
    private val contents: Contents,
    private val appNetworkManager: AppNetworkManager
) {

    /** The next departures of a favourite: its stop areas' schedules and its line's current disruption. */
    class FavoriteNextDepartures(
        val stopAreas: List<SchedulesStopArea>?,
        val currentDisruption: DisruptionResponse?
    )

    suspend fun getNextDeparture(schedule: IFavoriteSchedule<Any>): FavoriteNextDepartures? {
        val service = contents.instantCoreService
        val networkId = appNetworkManager.id
        val line = schedule.line
        val direction = schedule.direction?.type?.name
        val response: Response<NextDeparturesResponse> = runCatching {
            when {
                line == null -> service.getSchedules(networkId, schedule.stopArea.id, direction, null, null)
                else -> when (schedule.favoriteType) {
                    FavoriteType.STOPAREA -> service.getSchedules(networkId, schedule.stopArea.id, null, null, null)
                    FavoriteType.LINE_STOPAREA, FavoriteType.LINE_STOPAREA_DISPLAY ->
                        service.getSchedulesWithLine(networkId, line.id, schedule.stopArea.id, null, null, null)
                    FavoriteType.LINE_STOPAREA_DIRECTION ->
                        service.getSchedulesWithLine(networkId, line.id, schedule.stopArea.id, null, null, null)
                    FavoriteType.LINE_STOPPOINT_DIRECTION -> schedule.stopPoint?.let {
                        service.getSchedulesStopPointDirection(networkId, line.id, it.id, direction, null, null)
                    }
                    FavoriteType.LINE_STOPAREA_TO_STOPAREA -> {
                        val from = schedule.fromStopArea ?: return null
                        val to = schedule.toStopArea ?: return null
                        service.getSchedulesDirect(networkId, line.id, from.id, to.id, null)
                    }
                    null -> null
                }
            }
        }.getOrNull() ?: return null
        val body = response.body()?.takeIf { response.isSuccessful } ?: return null
        // A line favourite in one direction keeps only that direction; one with a destination only
        // the departures towards it.
        val onlyDirection = direction.takeIf { line != null && schedule.favoriteType == FavoriteType.LINE_STOPAREA_DIRECTION }
        val onlyDestination = schedule.destinationName.takeIf { schedule.favoriteType == FavoriteType.LINE_STOPAREA_DISPLAY }
        return FavoriteNextDepartures(
            stopAreas = body.stopAreas?.map { it.toSchedulesStopArea(onlyDirection, onlyDestination) },
            currentDisruption = body.disruptions?.firstOrNull { disruption ->
                disruption.isCurrent == true && (line == null || line.id in disruption.lineIds)
            }
        )
    }
}

/**
 * A stop area of a schedules answer in the schedules model, its departures completed with their
 * line: only [onlyDirection] and only the times towards [onlyDestination] when given.
 */
internal fun WsSchedulesStopArea.toSchedulesStopArea(onlyDirection: String? = null, onlyDestination: String? = null) = SchedulesStopArea(
    type = type,
    types = types,
    lines = lines?.map { schedulesLine ->
        val line = schedulesLine.line?.toScheduleLine()
        SchedulesStopArea.SchedulesLine(
            line = line,
            directions = schedulesLine.directions
                .filter { onlyDirection == null || it.direction?.direction == onlyDirection }
                .map { direction ->
                    SchedulesStopArea.SchedulesDirection(
                        direction = direction.direction?.direction,
                        display = direction.direction?.display,
                        times = direction.times.orEmpty()
                            .filter { onlyDestination == null || it.destinationDisplay == onlyDestination }
                            .map { it.toNextDeparture(line) }
                    )
                }
        )
    },
    directs = directs.orEmpty().map { direct ->
        val line = direct.line?.toScheduleLine()
        SchedulesStopArea.SchedulesLineTime(line = line, time = direct.time?.toNextDeparture(line))
    },
    departures = departures.orEmpty().map { departure ->
        val line = departure.line?.toScheduleLine()
        SchedulesStopArea.SchedulesLineTime(line = line, time = departure.time?.toNextDeparture(line))
    }
)

private fun LineResponse.toScheduleLine() = Line().also { line ->
    line.id = id
    line.operatorid = operatorId
    line.sname = sName
    line.lname = lName
    line.mode = mode
    line.coloururl = color
    line.textcoloururl = textColor
}

private fun WsSchedulesTimeResponse.toNextDeparture(line: Line?) = NextDeparture(
    destinationdisplay = destinationDisplay.orEmpty(),
    departuredatetime = departureDateTime,
    departurewait = departureWait?.toInt() ?: 0,
    realtime = realTime ?: 0,
    info = info,
    vehiclejourneyname = vehicleJourneyName,
    stoppointid = stopPointId
).apply { completeWithLineDeparture(line) }
