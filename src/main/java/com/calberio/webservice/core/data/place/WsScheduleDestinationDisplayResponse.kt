/*
 * Gson model for one destination display label and its list of schedule times, which defaults to
 * empty.
 */
package com.calberio.webservice.core.data.place

import com.google.gson.annotations.SerializedName

data class WsScheduleDestinationDisplayResponse(
    @SerializedName("display")
    val display: String? = null,
    @SerializedName("times")
    val times: List<WsSchedulesTimeResponse> = emptyList()
)
