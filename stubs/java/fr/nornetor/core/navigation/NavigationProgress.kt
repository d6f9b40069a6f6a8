/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): where the rider is on the itinerary at
 * one location update. The instruction to come (current), the one passed last (previous) and the
 * one after (next); distances in metres to the current instruction and to the arrival; the
 * estimated time of arrival ("HH:mm"); the speed in metres per second; the location snapped onto
 * the itinerary and the segment it lies on.
 */
package fr.nornetor.core.navigation

import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.itinerary.ItineraryInstruction

class NavigationProgress(
    val currentInstruction: ItineraryInstruction,
    val previousInstruction: ItineraryInstruction?,
    val nextInstruction: ItineraryInstruction?,
    val distanceToNextInstruction: Int,
    val distanceToArrival: Int,
    val estimatedDateOfArrival: String,
    val speed: Double,
    val isLastItineraryInstruction: Boolean,
    val snappedLocation: GeoPoint,
    val currentSegment: NavigationSegment,
) {
    override fun toString(): String =
        "NavigationProgress(${currentInstruction.type} in $distanceToNextInstruction m, arrival in $distanceToArrival m at $estimatedDateOfArrival)"
}

/** The piece of section geometry the rider is on: its first point and how far the rider is from the section's start (metres). */
class NavigationSegment(val index: Int, val distanceFromSectionStart: Double)
