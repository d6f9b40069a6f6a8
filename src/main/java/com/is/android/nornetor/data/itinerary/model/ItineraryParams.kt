/*
 * Parameters of a bike itinerary asked of the bike router: where it starts and ends (latitude,
 * longitude), the way the journey planner traced for it, the kind of bike ridden (a shared bike
 * or the user's own) and the rider's profile from the trip preferences (a slow rider is a
 * beginner, a fast one or a mountain or electric bike an expert), which set the router's profile.
 */
package com.`is`.android.nornetor.data.itinerary.model

import com.calberio.model.core.data.journey.Profile
import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.ItineraryRequest

class ItineraryParams(
    val departure: Pair<Double, Double>,
    val arrival: Pair<Double, Double>,
    val trace: List<Pair<Double, Double>> = emptyList(),
    val bikeType: BikeType = BikeType.REGULAR,
    val profile: Profile = Profile.NORMAL,
) {
    enum class BikeType { SHARED, REGULAR }

    /** Null when the departure or the arrival is unknown (0, 0), or both are the same place. */
    fun toItineraryRequest(): ItineraryRequest? {
        if (departure == UNKNOWN || arrival == UNKNOWN || departure == arrival) return null
        return ItineraryRequest(
            waypoints = listOf(Waypoint("", departure.first, departure.second), Waypoint("", arrival.first, arrival.second)),
            bikeType = if (bikeType == BikeType.SHARED) ItineraryRequest.BIKE_TYPE_SHARED else ItineraryRequest.BIKE_TYPE_REGULAR,
            bikeProfile = when (profile) {
                Profile.SLOW -> ItineraryRequest.PROFILE_BEGINNER
                Profile.NORMAL -> ItineraryRequest.PROFILE_MEDIAN
                Profile.FAST, Profile.VTT, Profile.VAE -> ItineraryRequest.PROFILE_EXPERT
            },
            trace = trace.map { GeoPoint(it.first, it.second) },
        )
    }

    private companion object {
        val UNKNOWN = 0.0 to 0.0
    }
}
