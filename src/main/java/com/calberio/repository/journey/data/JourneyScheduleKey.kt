/*
 * The key of a journey step's real-time schedules: the boarding and alighting stop area and stop
 * point, the line, its direction and vehicle journey, the destination shown and its id, the vehicle
 * number and the planned departure (ISO 8601). Missing fields are sent as empty strings.
 */
package com.calberio.repository.journey.data

data class JourneyScheduleKey(
    val stopAreaId: String?,
    val stopPointId: String?,
    val toStopAreaId: String?,
    val toStopPointId: String?,
    val direction: String,
    val lineId: String,
    val vehicleJourneyId: String,
    val destinationDisplay: String,
    val startDateTime: String,
    val destinationId: String,
    val vehicleNumber: String,
)
