/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): a place an itinerary starts from, goes
 * through or ends at, with a title. Two waypoints are at the same location when they are less
 * than about a metre apart (five decimals of a degree).
 */
package fr.nornetor.core.engine

import kotlin.math.abs

open class Waypoint(val title: String, val latitude: Double, val longitude: Double) {

    fun hasSameLocation(other: Waypoint): Boolean =
        abs(latitude - other.latitude) < SAME_LOCATION_DEGREES && abs(longitude - other.longitude) < SAME_LOCATION_DEGREES

    fun toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

    override fun toString(): String = "Waypoint($title, $latitude, $longitude)"

    private companion object {
        const val SAME_LOCATION_DEGREES = 0.00001
    }
}
