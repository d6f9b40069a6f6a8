/*
 * One airport's flights as the flights screen lists them: departures (to a destination, from a
 * boarding gate) and arrivals (from an origin, to a luggage belt). Each row carries its scheduled
 * time as the server writes it (yyyy-MM-dd'T'HH:mm:ssZ) and a boarding status, the name of one of
 * the BoardingStatus constants. toFlightSchedule maps the server's answer; an unknown or missing
 * status becomes UNDEFINED, so the screen's valueOf always finds a constant.
 */
package com.`is`.android.data.schedules.model

import com.google.gson.annotations.SerializedName

data class FlightSchedule(
    val departures: List<Departure> = emptyList(),
    val arrivals: List<Arrival> = emptyList()
) {
    data class Departure(
        val flightNumber: String,
        val airline: String?,
        val destination: String?,
        val dateTime: String,
        val boardingGate: String?,
        val boardingStatus: String
    )

    data class Arrival(
        val flightNumber: String,
        val airline: String?,
        val origin: String?,
        val dateTime: String,
        val luggageBelt: String?,
        val boardingStatus: String
    )

    enum class BoardingStatus { UNDEFINED, SCHEDULED, ONAIR, CANCELLED, ONBLOCK, OFFBLOCK, DEPARTURE, ARRIVAL, INITIALIZED }
}

/** The airport's flights answer: each list may be missing. */
data class FlightSchedulesResponse(
    @SerializedName("departures") val departures: List<FlightResponse>? = null,
    @SerializedName("arrivals") val arrivals: List<FlightResponse>? = null
) {
    data class FlightResponse(
        @SerializedName("flightNumber") val flightNumber: String? = null,
        @SerializedName("airline") val airline: String? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("dateTime") val dateTime: String? = null,
        @SerializedName("gate") val gate: String? = null,
        @SerializedName("luggageBelt") val luggageBelt: String? = null,
        @SerializedName("status") val status: String? = null
    )
}

private fun statusOf(status: String?): String =
    FlightSchedule.BoardingStatus.entries.firstOrNull { it.name == status?.uppercase() }?.name
        ?: FlightSchedule.BoardingStatus.UNDEFINED.name

/**
 * Rows without a flight number or a time are dropped; null when the answer holds no list at all.
 */
fun FlightSchedulesResponse.toFlightSchedule(): FlightSchedule? {
    if (departures == null && arrivals == null) return null
    return FlightSchedule(
        departures = departures.orEmpty().mapNotNull { f ->
            if (f.flightNumber == null || f.dateTime == null) null
            else FlightSchedule.Departure(f.flightNumber, f.airline, f.city, f.dateTime, f.gate, statusOf(f.status))
        },
        arrivals = arrivals.orEmpty().mapNotNull { f ->
            if (f.flightNumber == null || f.dateTime == null) null
            else FlightSchedule.Arrival(f.flightNumber, f.airline, f.city, f.dateTime, f.luggageBelt, statusOf(f.status))
        }
    )
}
