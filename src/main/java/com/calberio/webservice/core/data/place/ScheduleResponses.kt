/*
 * The schedules answer of InstantCore: for each stop area, lines with their times, directions,
 * destination displays and direct or timesboard departures. Times are read onto
 * StopPointTimeSchedule by toModel; dates come as ISO-8601 text, business dates as yyyyMMdd.
 */
package com.calberio.webservice.core.data.place

import com.calberio.webservice.core.data.LineResponse
import com.google.gson.annotations.SerializedName

data class WsSchedulesResponse(
    @SerializedName("stopAreas") val stopAreas: List<WsSchedulesStopArea>? = null
)

/** One departure time of a stop point. realTime is a RealTimeStatus code. */
data class WsSchedulesTimeResponse(
    @SerializedName("businessDate") val businessDate: String? = null,
    @SerializedName("vehicleJourneyId") val vehicleJourneyId: String? = null,
    @SerializedName("vehicleJourneyName") val vehicleJourneyName: String? = null,
    @SerializedName("destinationId") val destinationId: String? = null,
    @SerializedName("destinationDisplay") val destinationDisplay: String? = null,
    @SerializedName("stopAreaId") val stopAreaId: String? = null,
    @SerializedName("stopPointId") val stopPointId: String? = null,
    @SerializedName("stopPointName") val stopPointName: String? = null,
    @SerializedName("stopPointLat") val stopPointLat: Double? = null,
    @SerializedName("stopPointlon") val stopPointlon: Double? = null,
    @SerializedName("departureDateTime") val departureDateTime: String? = null,
    @SerializedName("departureWait") val departureWait: Long? = null,
    @SerializedName("precision") val precision: String? = null,
    @SerializedName("boarding") val boarding: String? = null,
    @SerializedName("alighting") val alighting: String? = null,
    @SerializedName("realTime") val realTime: Int? = null,
    @SerializedName("maj") val maj: String? = null,
    @SerializedName("majIso8601") val majIso8601: String? = null,
    @SerializedName("departureDet") val departureDet: String? = null,
    @SerializedName("info") val info: String? = null,
    @SerializedName("platformLane") val platformLane: String? = null
)

/** A direct departure (no line grouping). */
data class WsSchedulesDirectResponse(
    @SerializedName("line") val line: LineResponse? = null,
    @SerializedName("time") val time: WsSchedulesTimeResponse? = null
)

/** A departure of a timesboard, with its line. */
data class WsSchedulesLineTimeResponse(
    @SerializedName("line") val line: LineResponse? = null,
    @SerializedName("time") val time: WsSchedulesTimeResponse? = null
)

/** A direction of a line: OUTWARD or RETURN, and the text shown for it. */
data class WsDirectionResponse(
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("display") val display: String? = null
)

/** A destination served from the stop, with its id. */
data class WsScheduleDestinationsResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("display") val display: String? = null
)
