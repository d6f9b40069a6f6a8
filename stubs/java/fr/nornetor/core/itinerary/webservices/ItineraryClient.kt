/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): the bike router. For a request it gives
 * a RECOMMENDED itinerary, which follows the trace the journey planner drew when there is one (else
 * goes from waypoint to waypoint), and a DIRECT one straight through the waypoints. Each is one
 * ride whose instructions are worked out from its geometry: head on at the start, a turn where the
 * heading changes by 20 degrees or more (slight, plain, sharp or U-turn by the angle, left or
 * right by its side), the vias reached and the arrival; a shared bike is taken at the start and
 * dropped before the arrival. Distances in metres, durations from the rider profile's speed. The
 * answer comes on the main thread, never during the call.
 */
package fr.nornetor.core.itinerary.webservices

import android.os.Handler
import android.os.Looper
import fr.nornetor.core.NornetorSdk
import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.BikeDetails
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItineraryDistances
import fr.nornetor.core.itinerary.ItineraryInstruction
import fr.nornetor.core.itinerary.ItineraryRequest
import fr.nornetor.core.itinerary.ItinerarySection
import kotlin.math.abs
import kotlin.math.roundToInt

class ItineraryClient internal constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadItineraries(request: ItineraryRequest, callback: ItineraryClientCallback<List<Itinerary>>) {
        val result = runCatching {
            check(NornetorSdk.isSetUp) { "The SDK is not set up" }
            require(request.waypoints.size >= 2) { "An itinerary needs a departure and an arrival" }
            require(!request.waypoints.first().hasSameLocation(request.waypoints.last())) { "Departure and arrival are the same" }
            val direct = request.waypoints.map { it.toGeoPoint() }
            val traced = if (request.trace.size >= 2) {
                request.trace.toMutableList().apply {
                    if (first().distanceTo(direct.first()) > 1.0) add(0, direct.first())
                    if (last().distanceTo(direct.last()) > 1.0) add(direct.last())
                }
            } else direct
            listOf(build(request, TYPE_RECOMMENDED, traced), build(request, TYPE_DIRECT, direct))
        }
        mainHandler.post {
            result.fold({ callback.success(it) }, { callback.failure(null, it) })
        }
    }

    private fun build(request: ItineraryRequest, type: String, points: List<GeoPoint>): Itinerary {
        val geometry = points.filterIndexed { i, p -> i == 0 || p.distanceTo(points[i - 1]) > 0.5 }
        val along = DoubleArray(geometry.size)
        for (i in 1 until geometry.size) along[i] = along[i - 1] + geometry[i - 1].distanceTo(geometry[i])
        val vias = request.waypoints.subList(1, request.waypoints.size - 1)
        val shared = request.bikeType == ItineraryRequest.BIKE_TYPE_SHARED

        // (vertex, type, heading) of every manoeuvre, in order
        val manoeuvres = mutableListOf<Triple<Int, String, Double>>()
        if (shared) manoeuvres += Triple(0, "TAKE_SHARED_BIKE", geometry[0].bearingTo(geometry[1]))
        manoeuvres += Triple(0, "HEAD_ON", geometry[0].bearingTo(geometry[1]))
        for (i in 1 until geometry.size - 1) {
            val heading = geometry[i].bearingTo(geometry[i + 1])
            if (vias.any { it.hasSameLocation(Waypoint("", geometry[i].latitude, geometry[i].longitude)) }) {
                manoeuvres += Triple(i, "REACH_VIA_LOCATION", heading)
                continue
            }
            val turn = ((heading - geometry[i - 1].bearingTo(geometry[i]) + 540) % 360) - 180
            val kind = when {
                abs(turn) < 20 -> null
                abs(turn) < 45 -> "TURN_SLIGHT_"
                abs(turn) < 135 -> "TURN_"
                abs(turn) < 170 -> "TURN_SHARP_"
                else -> "U_TURN"
            } ?: continue
            manoeuvres += Triple(i, if (kind == "U_TURN") kind else kind + if (turn > 0) "RIGHT" else "LEFT", heading)
        }
        val last = geometry.lastIndex
        if (shared) manoeuvres += Triple(last, "DROP_SHARED_BIKE", 0.0)
        manoeuvres += Triple(last, "ARRIVAL", 0.0)

        val instructions = manoeuvres.mapIndexed { index, (vertex, kind, heading) ->
            val next = manoeuvres.getOrNull(index + 1)?.first ?: vertex
            ItineraryInstruction(
                index = index.toLong(),
                type = kind,
                roadName = null,
                geometryIndex = vertex,
                distanceToNextInstruction = (along[next] - along[vertex]).roundToInt(),
                bearing = heading,
            )
        }
        val speed = SPEEDS[request.bikeProfile] ?: SPEEDS.getValue(ItineraryRequest.PROFILE_MEDIAN)
        val length = along[last].roundToInt()
        val section = ItinerarySection(
            transportMode = ItinerarySection.TRANSPORT_MODE_BIKE,
            geometry = geometry,
            bikeDetails = BikeDetails(request.bikeType, instructions),
            distances = ItineraryDistances(length),
            speed = speed,
        )
        val first = request.waypoints.first()
        val arrival = request.waypoints.last()
        return Itinerary(
            id = "$type:" + geometry.joinToString(";") { "%.5f,%.5f".format(java.util.Locale.ROOT, it.latitude, it.longitude) }.hashCode().toUInt().toString(16),
            type = type,
            departure = first,
            arrival = arrival,
            vias = vias,
            sections = listOf(section),
            duration = (length / speed).roundToInt(),
        )
    }

    companion object {
        const val TYPE_RECOMMENDED = "RECOMMENDED"
        const val TYPE_DIRECT = "DIRECT"

        /** Riding speed of each rider profile, metres per second. */
        private val SPEEDS = mapOf(
            ItineraryRequest.PROFILE_BEGINNER to 3.5,
            ItineraryRequest.PROFILE_MEDIAN to 4.5,
            ItineraryRequest.PROFILE_EXPERT to 5.5,
        )
    }
}
