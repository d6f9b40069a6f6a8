/*
 * The real-time schedules of one public transport step of a journey, as the route web service
 * sends them: the departure from the boarding stop and the arrival at the alighting stop of the
 * vehicle journey, and the next departures of the same line and direction from the boarding stop.
 * Each schedule has its theoretical and, when known, real-time date (ISO 8601).
 */
package com.calberio.repository.journey.data.model

data class JourneySchedulesResponse(
    val departure: Schedule?,
    val arrival: Schedule?,
    val nextDepartures: List<Schedule> = emptyList(),
) {
    data class Schedule(
        val dateTime: String,
        val realDateTime: String?,
        val realTime: Boolean,
        val vehicleJourneyId: String?,
    )
}
