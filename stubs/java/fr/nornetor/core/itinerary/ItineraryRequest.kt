/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): what an itinerary is asked for. The
 * waypoints in order (departure, vias, arrival), the kind of bike (REGULAR or SHARED), the rider's
 * profile (BEGINNER, MEDIAN or EXPERT, which sets the riding speed) and, when the journey planner
 * already traced the way, that trace, which the recommended itinerary follows.
 */
package fr.nornetor.core.itinerary

import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint

class ItineraryRequest(
    val waypoints: List<Waypoint>,
    val bikeType: String = BIKE_TYPE_REGULAR,
    val bikeProfile: String = PROFILE_MEDIAN,
    val trace: List<GeoPoint> = emptyList(),
) {
    companion object {
        const val BIKE_TYPE_REGULAR = "REGULAR"
        const val BIKE_TYPE_SHARED = "SHARED"
        const val PROFILE_BEGINNER = "BEGINNER"
        const val PROFILE_MEDIAN = "MEDIAN"
        const val PROFILE_EXPERT = "EXPERT"
    }
}
