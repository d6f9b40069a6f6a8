/*
 * The journeys of one result list: its id, the places it goes from and to, its journeys, and the
 * dates that ask for the next ones (start after nextStartDate) or the previous ones (arrive before
 * previousArrivalDate).
 */
package com.calberio.model.core.data.journey

data class JourneysContainer(
    val id: String?,
    val from: String?,
    val to: String?,
    val nextStartDate: String?,
    val previousArrivalDate: String?,
    val journeys: List<Journey>,
    /** True for a journey of the user's history. */
    val isHistoric: Boolean = false,
)
