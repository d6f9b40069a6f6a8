/*
 * Converts a schedules web-service response into a flat list of stop point departure schedules and
 * a list of line information entries. Each stop area is read by pickers chosen from the types it
 * declares: LINE reads line times, direction times and display times, TIMESBOARD reads departures,
 * and DIRECT reads directs. Every picker maps its items through mapNotNullParsable, so an item
 * with a missing required field or a bad value is logged and dropped rather than failing the whole
 * list. Schedules are deduplicated within each stop area before all areas are flattened together.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Direction
import com.calberio.model.core.data.transport.LineInformation
import com.`is`.android.sharedextensions.toDate
import com.`is`.android.sharedextensions.toDateFromFormatOrNull
import java.util.Locale

/**
 * Only times attached directly to each line are read here. Null lines give an empty list.
 */
private fun WsSchedulesStopArea.pickSchedulesFromTimes(): List<StopPointTimeSchedule> = lines
    ?.flatMap { it.times }
    ?.mapNotNullParsable<WsSchedulesTimeResponse, StopPointTimeSchedule> { it.toModel() }
    ?: listOf()

/**
 * Each line's displays are flattened first, then their times, so one list holds the times of every
 * display of every line.
 */
private fun WsSchedulesStopArea.pickSchedulesFromDisplay(): List<StopPointTimeSchedule> = lines
    ?.flatMap { line ->
        line.displays
    }
    ?.flatMap { display ->
        display.times
    }
    ?.mapNotNullParsable<WsSchedulesTimeResponse, StopPointTimeSchedule> { it.toModel() }
    ?: listOf()

/**
 * A direct entry without a time maps to null, and mapNotNull drops it.
 */
private fun WsSchedulesStopArea.pickSchedulesFromDirect(): List<StopPointTimeSchedule> = directs
    ?.mapNotNullParsable<WsSchedulesDirectResponse, StopPointTimeSchedule> { schedulesDirect ->
        schedulesDirect.time?.toModel()
    }
    ?: listOf()

private fun WsSchedulesStopArea.pickSchedulesFromDepartures(): List<StopPointTimeSchedule> = departures
    ?.mapNotNullParsable<WsSchedulesLineTimeResponse, StopPointTimeSchedule> { schedulesLineTime ->
        schedulesLineTime.time?.toModel()
    }
    ?: listOf()

/**
 * Picks the schedules from the times of each line direction.
 *
 * We may create a new schedule with:
 *  1- data from the current sub object
 *  2- parent object data if needed
 */
private fun WsSchedulesStopArea.pickScheduleFromDirections(): List<StopPointTimeSchedule> = lines
    ?.flatMap { line ->
        line.directions
    }
    ?.mapNotNullParsable<WsSchedulesDirectionResponse, List<StopPointTimeSchedule>> { wsSchedulesDirectionResponse ->
        wsSchedulesDirectionResponse.times?.mapNotNullParsable<WsSchedulesTimeResponse, StopPointTimeSchedule> {
            // When the time's own destination is blank or missing, the direction's display text is
            // used instead, and that may also be null.
            val scheduleDestinationDisplay = it.destinationDisplay?.takeIf { it.isNotBlank() } ?: wsSchedulesDirectionResponse.direction?.display

            // The fallback is copied in before toModel because toModel forces destinationDisplay
            // to be non-null. A time lacking both values throws, and the inner mapNotNullParsable
            // skips it. The direction string is passed separately because the time does not carry
            // one.
            it.copy(
                destinationDisplay = scheduleDestinationDisplay
            ).toModel(direction = wsSchedulesDirectionResponse.direction?.direction)
        }
    }
    ?.flatten()
    ?: listOf()

/**
 * A null display or direction throws on !!, and valueOf throws when the text matches no
 * DirectionType. In either case the entry is logged and left out.
 */
private fun WsSchedulesStopArea.getDirections(): List<LineInformation> = lines
    ?.flatMap { line ->
        line.directions
    }?.mapNotNullParsable<WsSchedulesDirectionResponse, LineInformation> { direction ->
        LineInformation(direction.direction?.display!!, LineInformation.LineInformationType.DIRECTION, Direction.DirectionType.valueOf(direction.direction?.direction!!))
    } ?: emptyList()

private fun WsSchedulesStopArea.getDestinations(): List<LineInformation> = lines
    ?.flatMap { line -> line.displays }
    ?.mapNotNullParsable<WsScheduleDestinationDisplayResponse, LineInformation> { display ->
        LineInformation(display.display!!, LineInformation.LineInformationType.DESTINATION)
    }
    ?: emptyList()

/**
 * A null required field or a failing date parse throws out of this function, so callers wrap it in
 * mapNotNullParsable. boarding and alighting are true only for "yes" in any letter case.
 */
fun WsSchedulesTimeResponse.toModel(direction: String? = null): StopPointTimeSchedule = StopPointTimeSchedule(
    businessDate = businessDate?.toDateFromFormatOrNull("yyyyMMdd"),
    vehicleJourneyId = vehicleJourneyId,
    vehicleJourneyName = vehicleJourneyName,
    destinationId = destinationId!!,
    destinationDisplay = destinationDisplay!!,
    direction = direction,
    stopAreaId = stopAreaId,
    stopPointId = stopPointId,
    stopPointName = stopPointName,
    stopPointLat = stopPointLat,
    stopPointLon = stopPointlon,
    departureDateTime = departureDateTime!!.toDate(),
    departureWait = departureWait!!,
    precision = precision,
    boarding = boarding?.lowercase(Locale.ROOT) == "yes",
    alighting = alighting?.lowercase(Locale.ROOT) == "yes",
    realTime = RealTimeStatus.from(realTime!!),
    maj = maj,
    majIso8601 = majIso8601?.toDateFromFormatOrNull("yyyy-MM-dd'T'HH:mm:ssZ"),
    departureDet = departureDet,
    info = info,
    platformLane = platformLane,
)

/**
 * Maps each item, logging and skipping the ones that fail to be parsed.
 */
private inline fun <reified I : Any, reified O : Any> List<I>.mapNotNullParsable(mapNotNull: (I) -> O?): List<O> = mapNotNull {
    // Catching each item separately keeps one bad item from discarding the items beside it.
    try {
        mapNotNull.invoke(it)
    } catch (e: Exception) {
        // The reified type supplies the class name for the log, or "Unknown" when it has no simple
        // name. The failing item and the wrapped exception are passed along with it.
        Timber.parser<I?>(I::class.simpleName ?: "Unknown", it, Exception(e))

        null
    }
}

/**
 * Only LINE stop areas contribute, and each area's direction entries come before its destination
 * entries.
 */
private fun WsSchedulesResponse.toListLineInformation(): List<LineInformation> = (stopAreas?.map { stopArea ->
    (stopArea.takeIf { it.types?.contains("LINE") == true }?.getDirections() ?: emptyList()) +
            (stopArea.takeIf { it.types?.contains("LINE") == true }?.getDestinations() ?: emptyList())
} ?: listOf()).flatten()

/**
 * A stop area with several types gets schedules from every matching picker, in this fixed order,
 * and distinctBy keeps the first schedule for each key. For example, a departure at 1000 ms with
 * display "AB" gets the key (1000, "AB").
 */
fun List<WsSchedulesStopArea>.toListStopPointTimeSchedule(): List<StopPointTimeSchedule> = map { stopArea ->
    (
        (stopArea.takeIf { it.types?.contains("LINE") == true }?.pickSchedulesFromTimes() ?: emptyList()) +
            (stopArea.takeIf { it.types?.contains("LINE") == true }?.pickScheduleFromDirections() ?: emptyList()) +
            (stopArea.takeIf { it.types?.contains("LINE") == true }?.pickSchedulesFromDisplay() ?: emptyList()) +
            (stopArea.takeIf { it.types?.contains("TIMESBOARD") == true }?.pickSchedulesFromDepartures() ?: emptyList()) +
            (stopArea.takeIf { it.types?.contains("DIRECT") == true }?.pickSchedulesFromDirect() ?: emptyList())
        )
        // Duplicates within a stop area share the departure time and the destination display
        .distinctBy { schedule ->
            schedule.departureDateTime.time to schedule.destinationDisplay
        }
}.flatten()

/**
 * A null stopAreas gives an empty list.
 */
private fun WsSchedulesResponse.toListStopPointTimeSchedule(): List<StopPointTimeSchedule> =
    (stopAreas ?: listOf()).toListStopPointTimeSchedule()

/**
 * The schedules come first in the pair and the line information second.
 */
fun WsSchedulesResponse.toDirectionSchedules(): Pair<List<StopPointTimeSchedule>, List<LineInformation>> = toListStopPointTimeSchedule() to toListLineInformation()
