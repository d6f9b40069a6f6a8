/*
 * A journey recently looked at, as stored in the table RecentJourney: its uuid, the journey itself
 * as JSON, the origin and destination places as JSON, its departure and arrival dates and its kind
 * (journeyType).
 */
package com.calberio.repository.journey.data.dao

data class RecentJourneyDb(
    val uuid: String,
    val journey: String,
    val fromPoi: String?,
    val toPoi: String?,
    val departureDate: String?,
    val arrivalDate: String?,
    val journeyType: Int?
)
