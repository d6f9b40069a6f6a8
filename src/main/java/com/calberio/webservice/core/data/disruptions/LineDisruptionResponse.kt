/*
 * Gson-mapped line disruption payload: an optional main line, the other affected lines (empty by
 * default), and update and validity-window timestamps kept as raw strings.
 */
package com.calberio.webservice.core.data.disruptions

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.core.data.LineResponse

data class LineDisruptionResponse(
    @SerializedName("mainLine") val mainLine: LineResponse? = null,
    @SerializedName("lines") val lines: List<LineResponse> = listOf(),
    @SerializedName("updateDate") val updateDate: String? = null,
    @SerializedName("startValidity") val startValidity: String? = null,
    @SerializedName("endValidity") val endValidity: String? = null,
)
