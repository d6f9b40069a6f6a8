/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): an itinerary as the router gives it.
 * Its type says how it was chosen (RECOMMENDED follows the way asked for, DIRECT goes straight
 * from waypoint to waypoint); its sections are ridden in order, each with its geometry, its length
 * (metres) and, for a ride, the bike details with the turn-by-turn instructions. The duration is
 * in seconds.
 */
package fr.nornetor.core.itinerary

import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint

class Itinerary(
    val id: String,
    val type: String,
    val departure: Waypoint,
    val arrival: Waypoint,
    val vias: List<Waypoint>,
    val sections: List<ItinerarySection>,
    val duration: Int,
) {
    val distances: ItineraryDistances = ItineraryDistances(sections.sumOf { it.distances.total })

    override fun toString(): String = "Itinerary($id, $type, ${distances.total} m, $duration s)"
}

/** Lengths in metres. */
class ItineraryDistances(val total: Int)

class ItinerarySection(
    /** BIKE or PEDESTRIAN. */
    val transportMode: String,
    val geometry: List<GeoPoint>,
    val bikeDetails: BikeDetails,
    val distances: ItineraryDistances,
    /** Riding (or walking) speed assumed for the section, metres per second. */
    val speed: Double,
) {
    fun isBike(): Boolean = transportMode == TRANSPORT_MODE_BIKE

    fun isPedestrian(): Boolean = transportMode == TRANSPORT_MODE_PEDESTRIAN

    override fun toString(): String = "ItinerarySection($transportMode, ${distances.total} m)"

    companion object {
        const val TRANSPORT_MODE_BIKE = "BIKE"
        const val TRANSPORT_MODE_PEDESTRIAN = "PEDESTRIAN"
    }
}

/** The kind of bike ridden (REGULAR or SHARED) and the section's instructions, in order. */
class BikeDetails(val bikeType: String, val instructions: List<ItineraryInstruction>)

/**
 * One manoeuvre: its place in the itinerary ([index]), its type (HEAD_ON, TURN_LEFT, GO_STRAIGHT,
 * REACH_VIA_LOCATION, ARRIVAL...), the road taken, the point of the section geometry where it is
 * made, the distance from there to the next manoeuvre (metres) and the heading taken (degrees).
 */
class ItineraryInstruction(
    val index: Long,
    val type: String,
    val roadName: String?,
    val geometryIndex: Int,
    val distanceToNextInstruction: Int,
    val bearing: Double,
) {
    override fun toString(): String = "ItineraryInstruction($index, $type, $distanceToNextInstruction m)"
}
