/*
 * Holds one line's schedule data as Gson maps it from JSON: the line, a type tag and a types list,
 * lists of times, directions, directs, destinations, departures and displays, and an error string.
 */
package com.calberio.webservice.core.data.place

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.core.data.LineResponse

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor, and a key missing from
 * the JSON leaves that field at its default.
 */
data class WsSchedulesLineResponse(
    @SerializedName("line")
    val line: LineResponse? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("types")
    val types: List<String> = listOf(),
    @SerializedName("times")
    val times: List<WsSchedulesTimeResponse> = listOf(),
    @SerializedName("directions")
    val directions: List<WsSchedulesDirectionResponse> = listOf(),
    @SerializedName("directs")
    val directs: List<WsSchedulesDirectResponse> = listOf(),
    @SerializedName("destinations")
    val destinations: List<WsScheduleDestinationsResponse> = listOf(),
    @SerializedName("departures")
    val departures: List<WsSchedulesLineTimeResponse> = listOf(),
    @SerializedName("displays")
    val displays: List<WsScheduleDestinationDisplayResponse> = listOf(),
    @SerializedName("error")
    val error: String? = null
) {

    /**
     * Constants reached as WsSchedulesLineResponse.LINE and the like; nothing in this class reads
     * them.
     */
    companion object Types {

        const val LINE = "LINE"
        const val DIRECT = "DIRECT"
        const val DIRECTION = "DIRECTION"
        const val TIMESBOARD = "TIMESBOARD"
        const val DISPLAY = "DISPLAY"
    }
}
