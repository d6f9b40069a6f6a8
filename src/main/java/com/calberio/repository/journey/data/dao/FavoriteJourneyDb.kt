/*
 * A favourite journey as stored in the table FavoriteJourney: the columns of a recent journey
 * (uuid, journey JSON, places JSON, dates, journey type) and its position in the user's list.
 */
package com.calberio.repository.journey.data.dao

data class FavoriteJourneyDb(
    val uuid: String,
    val journey: String,
    val fromPoi: String?,
    val toPoi: String?,
    val departureDate: String?,
    val arrivalDate: String?,
    val journeyType: Int?,
    val position: Int,
)
