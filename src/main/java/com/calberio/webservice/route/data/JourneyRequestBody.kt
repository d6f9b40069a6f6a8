/*
 * A route search as the route web service takes it: origin, destination and vias as positions
 * (with their ids), the date and whether it is a departure or an arrival date, the walk, bike and
 * car profiles, wheelchair access, criterion, excluded modes and operators, lines and stops to
 * avoid, and whether shapes are to be computed and estimated results are enough.
 */
package com.calberio.webservice.route.data

data class JourneyRequestBody(
    val from: Place?,
    val to: Place?,
    val vias: List<Place>,
    val date: String?,
    val dateType: String,
    val walkProfile: String?,
    val walkDistance: Int?,
    val bikeProfile: String?,
    val avoidTolls: Boolean?,
    val parkingPoiId: String?,
    val wheelchairAccessible: Boolean,
    val criterion: String?,
    val excludedModes: List<String>,
    val excludedOperators: List<String>,
    val schoolTrip: Boolean,
    val computeShapes: Boolean,
    val evictLines: List<String>,
    val evictStops: List<String>,
    val avoidDisruptions: Boolean,
    val estimated: Boolean,
) {
    data class Place(val id: String?, val type: String, val name: String, val lat: Double, val lon: Double, val duration: Int? = null)
}
