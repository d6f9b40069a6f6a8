/*
 * One departure from a stop point: the vehicle journey and its destination, the departure time
 * and the wait in minutes, whether the time is real time (and its state), boarding/alighting, the
 * platform and any information line. Next-departure and timetable screens list these.
 */
package com.calberio.model.core.data.place

import java.util.Date

data class StopPointTimeSchedule(
    val businessDate: Date? = null,
    val vehicleJourneyId: String? = null,
    val vehicleJourneyName: String? = null,
    val destinationId: String,
    val destinationDisplay: String,
    val direction: String? = null,
    val stopAreaId: String? = null,
    val stopPointId: String? = null,
    val stopPointName: String? = null,
    val stopPointLat: Double? = null,
    val stopPointLon: Double? = null,
    val departureDateTime: Date,
    val departureWait: Long,
    val precision: String? = null,
    val boarding: Boolean = true,
    val alighting: Boolean = true,
    val realTime: RealTimeStatus = RealTimeStatus.THEORETIC,
    val maj: String? = null,
    val majIso8601: Date? = null,
    val departureDet: String? = null,
    val info: String? = null,
    val platformLane: String? = null
)
