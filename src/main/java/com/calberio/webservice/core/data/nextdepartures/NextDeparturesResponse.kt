/*
 * Holds the Gson-mapped next-departures payload: an optional walking path, plus the disruptions
 * and stop areas around the queried place.
 */
package com.calberio.webservice.core.data.nextdepartures

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.core.data.DisruptionResponse
import com.calberio.webservice.core.data.place.WsSchedulesStopArea

/**
 * Every field may be null, so consumers such as toNextDeparturesItem must guard stopAreas before
 * using it.
 */
data class NextDeparturesResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("path") val path: NextDeparturesWalkToPathResponse? = null,
    @SerializedName("disruptions") val disruptions: List<DisruptionResponse>? = emptyList(),
    @SerializedName("stopAreas") val stopAreas: List<WsSchedulesStopArea>? = emptyList()
) {
    /** Whether the answer holds at least one departure. */
    fun hasResult(): Boolean = toNextDeparturesItem().times.isNotEmpty()
}
