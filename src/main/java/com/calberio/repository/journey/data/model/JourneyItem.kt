/*
 * A saved journey (a favourite or the recent one): its uuid, the journey itself as JSON, its kind
 * (FAVORITE or RECENT), the journey type of the search it came from (the route tab), and, filled
 * in by the repository from the last request, the origin and destination places as JSON and the
 * departure or arrival date (ISO 8601). A favourite also carries its position in the user's list
 * (order; null for a recent one).
 */
package com.calberio.repository.journey.data.model

data class JourneyItem(
    val uuid: String,
    val journey: String,
    val type: JourneyType,
    var fromPoi: String? = null,
    var toPoi: String? = null,
    var departureDate: String? = null,
    var arrivalDate: String? = null,
    val journeyType: Int? = null,
    val order: Int? = null,
)
