/*
 * The disruption boards of InstantCore V3 as Gson reads them: the light board (a summary of every
 * disruption), the board by area (sub-network) and the disruptions of chosen lines, split into
 * current and future ones per line.
 */
package com.calberio.webservice.core.data.disruptions

import com.calberio.webservice.core.data.DisruptionResponse
import com.calberio.webservice.core.data.LineDisruptionsBlockResponse
import com.calberio.webservice.core.data.LineResponse
import com.google.gson.annotations.SerializedName

/**
 * The light board lists only summaries; timestamp and upToDate stay null when absent, and the
 * disruptions list defaults to empty.
 */
data class DisruptionBoardLightResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("upToDate") val upToDate: Boolean? = null,
    @SerializedName("disruptions") val disruptions: List<LightDisruption> = emptyList()
) {
    /**
     * isCurrent defaults to false here, while DisruptionResponse keeps it nullable; lines are
     * named only by their ids, with no line objects, unlike the full disruption.
     */
    data class LightDisruption(
        @SerializedName("id") val id: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("category") val category: String? = null,
        @SerializedName("criticity") val criticity: String? = null,
        @SerializedName("startValidity") val startValidity: String? = null,
        @SerializedName("endValidity") val endValidity: String? = null,
        @SerializedName("isCurrent") val isCurrent: Boolean = false,
        @SerializedName("lineIds") val lineIds: List<String> = emptyList()
    )
}

/**
 * The board grouped by area: each area in the list carries its own lines and disruptions rather
 * than ids pointing elsewhere.
 */
data class DisruptionsBoardAreasResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("areas") val areas: List<Area> = emptyList()
) {
    /**
     * Current and future disruptions are kept in separate lists of full DisruptionResponse
     * objects, next to the area's lines as full LineResponse objects.
     */
    data class Area(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lines") val lines: List<LineResponse> = emptyList(),
        @SerializedName("currentDisruptions") val currentDisruptions: List<DisruptionResponse> = emptyList(),
        @SerializedName("futureDisruptions") val futureDisruptions: List<DisruptionResponse> = emptyList()
    )
}

/**
 * Same keys and shape as DisruptionsResponse: a timestamp, one block per line with its current and
 * future disruptions, and the flat disruption list.
 */
data class TimeSortedLinesDisruptionsResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("lines") val lines: List<LineDisruptionsBlockResponse> = emptyList(),
    @SerializedName("disruptions") val disruptions: List<DisruptionResponse> = emptyList()
)
