/*
 * The vehicles of a line seen by the monitoring system: position, bearing, direction, trip and
 * next stop point of each.
 */
package com.calberio.webservice.core.data.vehiclemonitoring

import com.google.gson.annotations.SerializedName

data class VehiclesMonitoringResponse(
    @SerializedName("lineId") val lineId: String? = null,
    @SerializedName("timestamp") val timestamp: String? = null,
    @SerializedName("vehicles") val vehicles: List<Vehicle> = emptyList()
) {
    data class Vehicle(
        @SerializedName("id") val id: String? = null,
        @SerializedName("vehicleJourneyId") val vehicleJourneyId: String? = null,
        @SerializedName("direction") val direction: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null,
        @SerializedName("bearing") val bearing: Int? = null,
        @SerializedName("nextStopPointId") val nextStopPointId: String? = null
    )
}
