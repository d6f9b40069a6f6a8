/*
 * The InstantCore V3 answers about lines and data versions, as Gson reads them: the check-data
 * request and its per-kind versions, the directions of a line, the disruption board of the lines,
 * the line lists, a line's news feed (tweets) and the vehicles running on a line's directions.
 * Every field has a default, so a key missing from the JSON leaves null or an empty list.
 */
package com.calberio.webservice.core.data

import com.google.gson.annotations.SerializedName

/** The versions the app holds, one per kind of data (LINES, STOP_AREAS, LAYOUT ...). */
data class CheckDataRequest(
    @SerializedName("items") val items: List<Item> = emptyList()
) {
    data class Item(
        @SerializedName("type") val type: String,
        @SerializedName("version") val version: String?
    )
}

/** For each kind of data, the server's version and whether the one sent is still current. */
data class CheckDataResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("items") val items: List<Item> = emptyList()
) {
    data class Item(
        @SerializedName("type") val type: String? = null,
        @SerializedName("version") val version: String? = null,
        @SerializedName("upToDate") val upToDate: Boolean = false
    )
}

data class DirectionsResponse(
    @SerializedName("lineId") val lineId: String? = null,
    @SerializedName("directions") val directions: List<DirectionResponse> = emptyList()
)

/** One block per line: the line, its current and its future disruptions. */
data class LineDisruptionsBlockResponse(
    @SerializedName("lineId") val lineId: String? = null,
    @SerializedName("line") val line: LineResponse? = null,
    @SerializedName("currentDisruptions") val currentDisruptions: List<DisruptionResponse> = emptyList(),
    @SerializedName("futureDisruptions") val futureDisruptions: List<DisruptionResponse> = emptyList()
)

/** The network's disruption board: the disrupted lines and every disruption. */
data class DisruptionsResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("lines") val lines: List<LineDisruptionsBlockResponse> = emptyList(),
    @SerializedName("disruptions") val disruptions: List<DisruptionResponse> = emptyList()
)

data class LinesResponse(
    @SerializedName("lines") val lines: List<LineResponse> = emptyList()
)

data class TwitterFeedResponse(
    @SerializedName("lineId") val lineId: String? = null,
    @SerializedName("account") val account: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("tweets") val tweets: List<Tweet> = emptyList()
) {
    data class Tweet(
        @SerializedName("id") val id: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("date") val date: String? = null
    )
}

/** The trips running now on each direction of a line, each placed between two of its stops. */
data class VehicleJourneysResponse(
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("line") val line: LineResponse? = null,
    @SerializedName("directions") val directions: List<Direction> = emptyList()
) {
    data class Direction(
        @SerializedName("direction") val direction: String? = null,
        @SerializedName("display") val display: String? = null,
        @SerializedName("vehicleJourneys") val vehicleJourneys: List<VehicleJourney> = emptyList()
    )

    data class VehicleJourney(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null,
        @SerializedName("nextStopAreaId") val nextStopAreaId: String? = null,
        @SerializedName("realTime") val realTime: Int? = null,
        @SerializedName("stops") val stops: List<Stop> = emptyList()
    )

    data class Stop(
        @SerializedName("stopAreaId") val stopAreaId: String? = null,
        @SerializedName("stopPointId") val stopPointId: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null,
        @SerializedName("departureDateTime") val departureDateTime: String? = null,
        @SerializedName("passed") val passed: Boolean = false
    )
}
