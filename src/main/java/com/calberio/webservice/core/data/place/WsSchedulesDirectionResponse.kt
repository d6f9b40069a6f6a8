/*
 * Gson model for one schedule direction: the direction, a times list that may be null here, unlike
 * the display model, and a terminus flag that defaults to false.
 */
package com.calberio.webservice.core.data.place

import com.google.gson.annotations.SerializedName

data class WsSchedulesDirectionResponse(
    @SerializedName("direction")
    val direction: WsDirectionResponse? = null,
    @SerializedName("times")
    val times: List<WsSchedulesTimeResponse>? = emptyList(),
    @SerializedName("isTerminus")
    val isTerminus: Boolean = false,
)
