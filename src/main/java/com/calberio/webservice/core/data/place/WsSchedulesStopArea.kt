/*
 * Holds a stop area's schedule result as Gson reads it: the stop area, an optional toStopArea,
 * type tags, nested per-line responses, directs, departures and an error string.
 */
package com.calberio.webservice.core.data.place

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.core.data.StopAreaResponse

/**
 * Unlike in WsSchedulesLineResponse, these lists are nullable, so readers must handle null as well
 * as empty.
 */
data class WsSchedulesStopArea(
    @SerializedName("error")
    val error: String? = null,
    @SerializedName("stopArea")
    val stopArea: StopAreaResponse? = null,
    @SerializedName("toStopArea")
    val toStopArea: StopAreaResponse? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("types")
    val types: List<String>? = listOf(),
    @SerializedName("lines")
    val lines: List<WsSchedulesLineResponse>? = listOf(),
    @SerializedName("directs")
    val directs: List<WsSchedulesDirectResponse>? = listOf(),
    @SerializedName("departures")
    val departures: List<WsSchedulesLineTimeResponse>? = listOf()
)
