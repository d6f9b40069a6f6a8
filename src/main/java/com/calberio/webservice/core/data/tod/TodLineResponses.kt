/*
 * The on-demand (TOD) answers of a line: one page of its pickup and drop-off points, and its
 * bookable timesheet between two points, day by day, each slot with its departure, arrival and
 * whether it can still be booked.
 */
package com.calberio.webservice.core.data.tod

import com.calberio.webservice.core.data.StopPointResponse
import com.google.gson.annotations.SerializedName

data class TodPointsResponse(
    @SerializedName("page") val page: Int = 0,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("todPoints") val todPoints: List<StopPointResponse> = emptyList()
)

data class TodGetLineBookableTimesheetResponse(
    @SerializedName("lineId") val lineId: String? = null,
    @SerializedName("directionId") val directionId: String? = null,
    @SerializedName("pickupId") val pickupId: String? = null,
    @SerializedName("dropOffId") val dropOffId: String? = null,
    @SerializedName("days") val days: List<Day> = emptyList()
) {
    data class Day(
        @SerializedName("date") val date: String? = null,
        @SerializedName("slots") val slots: List<Slot> = emptyList()
    )

    data class Slot(
        @SerializedName("departureDateTime") val departureDateTime: String? = null,
        @SerializedName("arrivalDateTime") val arrivalDateTime: String? = null,
        @SerializedName("bookable") val bookable: Boolean = false
    )
}
